package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.List;

/**
 * Earlier search texts, one per row. The list is shared with the caller (GlobelValue), so
 * notifyDataSetChanged shows what it added.
 */
public class SeekHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SeekHistoryAdapter(Context context, List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_seek_history, null);
			myHolder = new MyHolder();
			myHolder.tv_history = (TextView) convertView.findViewById(R.id.tv_seek_history);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.tv_history.setText(list.get(position));
		return convertView;
	}

	class MyHolder {
		private TextView tv_history;
	}
}
