package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;

/**
 * Hot tags in a grid, in the theme style of QuestionHotTagAdapter (without its style flag).
 */
public class QuestionHotTag2Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public QuestionHotTag2Adapter(Context context, ArrayList<String> list) {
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
			convertView = View.inflate(context, R.layout.item_hot_tag2, null);
			myHolder = new MyHolder();
			myHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_hot_tag);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.tv_tag.setText(list.get(position));
		return convertView;
	}

	class MyHolder {
		private TextView tv_tag;
	}
}
