/*
 * Lists tutoring services by name, each with a round marker whose drawable reflects that service's
 * own selection flag. Selection state lives on the TutoringService objects, so a change to the
 * flag shows only after the adapter is told to redraw.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;

import java.util.List;

public class TalkthemeAdapter extends BaseAdapter {

	private Context context;
	private List<TutoringService> tutoringServices;

	public TalkthemeAdapter(Context context,
			List<TutoringService> tutoringServices) {

		this.context = context;
		this.tutoringServices = tutoringServices;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are never asked for rows.
		return tutoringServices == null ? 0 : tutoringServices.size();
	}

	@Override
	public Object getItem(int position) {
		return tutoringServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.talkthemeitem, null);
			// 优化减少findviewbyid的次数
			myHolder = new MyHolder();
			myHolder.tv_theme = (TextView) convertView
					.findViewById(R.id.tv_theme);
			myHolder.iv_round_noselec = (ImageView) convertView
					.findViewById(R.id.iv_round_noselec);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.tv_theme.setText(tutoringServices.get(position).getName());
		// The drawable is set in both branches because a recycled row may still carry the previous
		// item's marker.
		if (tutoringServices.get(position).isIsselec()) {

			myHolder.iv_round_noselec
					.setBackgroundResource(R.drawable.round_blue_right);

		} else {
			myHolder.iv_round_noselec
					.setBackgroundResource(R.drawable.round_lightblue);

		}

		return convertView;

	}
	/**
	 * Holds the two child views, which are looked up once per inflated row.
	 */
	class MyHolder {
		TextView tv_theme;
		ImageView iv_round_noselec;
	}
}
