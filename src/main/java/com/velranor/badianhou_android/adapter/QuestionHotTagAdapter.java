/*
 * Shows a list of tag strings, each in a chip. The flag passed at construction fixes the chip
 * colours for the whole adapter.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;

public class QuestionHotTagAdapter extends BaseAdapter {

	
	private Context context;
	private ArrayList<String> list;
	/**
	 * A value of 1 gives white text on the white selector and 0 gives theme-coloured text on the
	 * default selector. Any other value applies no styling, so the layout's own look stays.
	 */
	private int flag = 0;
	public QuestionHotTagAdapter(Context context, ArrayList<String> list,int flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no chips are drawn.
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
		MyHolder myHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.questiontagitem, null);
			myHolder = new MyHolder();
			myHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			myHolder.rl_tag = (RelativeLayout) convertView.findViewById(R.id.rl_tag);
			convertView.setTag(myHolder);
		}else{
			myHolder = (MyHolder) convertView.getTag();
		}
		// Styling is reapplied on every bind, not only on inflate; since the flag is fixed per
		// adapter, every row gets the same look.
		if(flag == 1){
			myHolder.tv_tag.setTextColor(Color.WHITE);
			myHolder.rl_tag.setBackgroundResource(R.drawable.tag_selector_white);
		}else if(flag == 0){
			myHolder.rl_tag.setBackgroundResource(R.drawable.tag_selector);
			myHolder.tv_tag.setTextColor(context.getResources().getColor(R.color.theme));
		}
		
		
		// The chip text is the string at this position as it stands.
		myHolder.tv_tag.setText(list.get(position));
		return convertView;
	}
	class MyHolder{
		private TextView tv_tag;
		private RelativeLayout rl_tag;
	}
}
