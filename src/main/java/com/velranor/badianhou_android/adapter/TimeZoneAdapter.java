/*
 * Shows a list of time zones by full name in timezoneitem rows, reusing each row's text view
 * through a holder stored in the view tag.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TimeZoneBean;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
	private Context context;
	private List<TimeZoneBean> timeZoneBeans;

	public TimeZoneAdapter(Context context, List<TimeZoneBean> timeZoneBeans) {

		this.context = context;
		this.timeZoneBeans = timeZoneBeans;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return timeZoneBeans == null ? 0 : timeZoneBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return timeZoneBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions and are not tied to the zone itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.timezoneitem, null);
			// 优化减少findviewbyid的次数
			myHolder = new MyHolder();
			myHolder.tv_zone = (TextView) convertView.findViewById(R.id.tv_zone);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// The text is reset on every call so that a recycled row shows its new item's name.
		myHolder.tv_zone.setText(timeZoneBeans.get(position).getFullName());
		return convertView;

	}
	class MyHolder {
		TextView tv_zone;
	}
}
