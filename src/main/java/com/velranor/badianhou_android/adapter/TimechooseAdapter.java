/*
 * Shows time slots from TimePointModel items and styles each slot's frame and text by its state.
 * The selected check comes first, so a selected slot is highlighted even when it is also marked
 * not clickable. Otherwise, slots that are not clickable are greyed and the rest use the default
 * style. The styling reads only the model flags, so the caller changes them and then redraws.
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
import com.velranor.badianhou_android.model.TimePointModel;

import java.util.ArrayList;

public class TimechooseAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Read by reference; getCount treats a null list as empty.
	 */
	private ArrayList<TimePointModel> useableTimes;

	public TimechooseAdapter(Context context, ArrayList<TimePointModel> useableTimes) {
		this.context = context;
		this.useableTimes = useableTimes;
	}

	@Override
	public int getCount() {
		return useableTimes == null ? 0 : useableTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return useableTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.timechooseitem, null);
			// 优化减少findviewbyid的次数
			myHolder = new MyHolder();
			myHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			myHolder.rl_kuang = (RelativeLayout) convertView.findViewById(R.id.rl_kuang);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// 用户选中的点高亮显示
		if (useableTimes.get(position).isSelected()) {
			// Both the text color and the background are set in every branch, so a recycled row
			// never keeps the previous slot's colors.
			myHolder.tv_time.setTextColor(Color.WHITE);
			myHolder.rl_kuang.setBackgroundResource(R.drawable.themecrec);
		} else if (!useableTimes.get(position).isClicked()) {
			// 点不可点击显示灰色
			myHolder.tv_time.setTextColor(Color.parseColor("#D9D9D9"));
			myHolder.rl_kuang.setBackgroundResource(R.drawable.shape_gary_time);
		} else {
			// 可点击但未选中的默认样式
			myHolder.rl_kuang.setBackgroundResource(R.drawable.shape_qhcrec);
			myHolder.tv_time.setTextColor(Color.parseColor("#958D8F"));
		}
		// The label comes straight from the model's time point string, whichever style branch ran.
		myHolder.tv_time.setText(useableTimes.get(position).getTimepoint());

		return convertView;
	}

	class MyHolder {
		private TextView tv_time;
		private RelativeLayout rl_kuang;
	}
}
