/*
 * Shows job rows from a list that the constructor fills with eight identical JobBean entries. Each
 * row inflates item_job and caches its image and text views in a ViewHolder for reuse. The list is
 * private and has no setter, so getCount is always eight.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.JobBean;

import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends BaseAdapter {

	private Context mContext;
	private List<JobBean> list;

	public JobAdapter(Context context) {
		this.mContext = context;
		// The list is created here and never replaced, so getItem can index it without a null
		// check.
		list = new ArrayList<JobBean>();
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
		list.add(new JobBean("AA", "AA", "AA"));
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflating with a null root means item_job's root layout params are not resolved against
		// the list. The holder is attached as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_job, null);
			holder.imgAdd = (ImageView) convertView.findViewById(R.id.img_add);
			holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JobBean item = (JobBean) getItem(position);

		return convertView;
	}

	/**
	 * Caches the four child views of one job row.
	 */
	class ViewHolder {
		ImageView imgAdd;
		TextView tvCompany;
		TextView tvPosition;
		TextView tvTime;
	}

}
