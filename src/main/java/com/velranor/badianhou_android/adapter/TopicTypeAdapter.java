package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The topic types as a grid of icons. Each item is a map with "ItemImage" (icon id), "ItemImage1"
 * (selected icon id), "ItemText", and the "code" and "description" the caller adds. A selected
 * type shows its selected icon in the theme colour.
 */
public class TopicTypeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> items;
	/**
	 * The caller passes 0 (one type at a time); selection is single either way.
	 */
	private int mode;
	private List<Integer> index = new ArrayList<Integer>();

	public TopicTypeAdapter(Context context, ArrayList<HashMap<String, Object>> items, int mode) {
		super();
		this.context = context;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Selects the type at position in place of the previous one, and redraws.
	 */
	public void selected(int position) {
		index.clear();
		index.add(position);
		notifyDataSetChanged();
	}

	/**
	 * The selected positions: empty before the first selection, then one.
	 */
	public List<Integer> getIndex() {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic_type, null);
			myHolder = new MyHolder();
			myHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_topic_type);
			myHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_topic_type);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		HashMap<String, Object> item = items.get(position);
		myHolder.tv_type.setText((String) item.get("ItemText"));
		if (index.contains(Integer.valueOf(position))) {
			myHolder.iv_type.setImageResource((Integer) item.get("ItemImage1"));
			myHolder.tv_type.setTextColor(context.getResources().getColor(R.color.theme));
		} else {
			myHolder.iv_type.setImageResource((Integer) item.get("ItemImage"));
			myHolder.tv_type.setTextColor(context.getResources().getColor(R.color.gray_deep));
		}
		return convertView;
	}

	class MyHolder {
		private TextView tv_type;
		private ImageView iv_type;
	}
}
