/*
 * Fills item_subscribe rows from SubscribeBean bookings, showing the advisee's name and avatar
 * instead of the advisor's. The position line shows the booking's creation date followed by a
 * fixed suffix. The creation date and the meeting time are both formatted in one time zone, taken
 * from the advisor's time zone ID before either date is formatted. Rows are recycled through a
 * ViewHolder in the view tag, and every field is rewritten on each call.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.SubscribeBean;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.List;
import java.util.TimeZone;

public class SubscribeSAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Must be non-null; getCount reads its size without a check.
	 */
	private List<SubscribeBean> list;
	private int index;

	public SubscribeSAdapter(Context context, List<SubscribeBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	public void selected(int i) {
		// Only records the position; the notifyDataSetChanged call makes the list view rebind its
		// visible rows.
		index = i;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_subscribe, null);
			holder.tvTolkTitle = (TextView) convertView
					.findViewById(R.id.tv_tolk_title);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.imgPhoto = (ConnerImageView) convertView
					.findViewById(R.id.img_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubscribeBean bean = (SubscribeBean) getItem(position);
		holder.tvTolkTitle.setText(bean.getBookingRequest()
				.getTutoringSerivceName());
		// Resolved once per row so the created-on date and the meeting time agree; a non-empty ID
		// that is not recognized yields GMT from TimeZone.getTimeZone.
		TimeZone timeZone=null;
		if (!TextUtils.isEmpty(bean.getAdvisor().getTimeZoneId())) {
			 timeZone =TimeZone.getTimeZone(bean.getAdvisor().getTimeZoneId());
		}
		if (timeZone==null) {
			timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
		}
		if (timeZone==null) {
			timeZone = TimeZone.getTimeZone("GMT+08");
		}
		
		// The pattern gives month and day only; for example, a createdOn on the fifth of March
		// prints as 03月05日.
		String Date = DateUtil.LongToString(bean.getCreatedOn(), "MM月dd日",timeZone);
		holder.tvName.setText(bean.getAdvisee().getProfileFullName());
		holder.tvPosition.setText(Date+ "发起的邀约");
		if (bean.getMeetingTime() != null) {
			String MeetingTime = DateUtil.LongToString(bean.getMeetingTime()
					.getTime(), "MM月dd日HH:mm",timeZone);
			holder.tvTime.setText("咨询时间：" + MeetingTime);
			holder.tvTime.setTextSize(11);

		} else {
			holder.tvTime.setText("咨询时间：" + "未确定");
			// The text size is reset in both branches because the view may be recycled from a row
			// of the other kind.
			holder.tvTime.setTextSize(14);

		}
		String state = "";
		// Unknown or null statuses fall through every branch and show an empty label after the
		// prefix.
		if ("SCHEDULING".equals(bean.getStatus())) {
			state = "协商时间";
		} else if ("CANCELED".equals(bean.getStatus())) {
			state = "已取消";
		} else if ("TO_PAY".equals(bean.getStatus())) {
			state = "待付款";
		} else if ("TO_CONSULTATION".equals(bean.getStatus())) {
			state = "咨询准备";
		} else if ("CONSULTING".equals(bean.getStatus())) {
			state = "咨询中";
		} else if ("TO_REVIEW".equals(bean.getStatus())) {
			state = "待评价";
		} else if ("REVIEWED".equals(bean.getStatus())) {
			state = "已评价";
		} else if ("ADVISOR_RESCHEDULED".equals(bean.getStatus())) {
			state = "导师改期";
		} else if ("REQUESTED".equals(bean.getStatus())) {
			state = "协商时间";
		}
		holder.tvState.setText("状态：" + state);

		ImageUtil.load(bean.getAdvisee().getAvatarURL(), holder.imgPhoto);

		return convertView;
	}

	class ViewHolder {
		TextView tvTolkTitle;
		TextView tvName;
		TextView tvPosition;
		TextView tvTime;
		TextView tvState;
		ConnerImageView imgPhoto;
	}
}
