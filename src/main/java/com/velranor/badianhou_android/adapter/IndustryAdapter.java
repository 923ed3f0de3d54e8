/*
 * Binds IndustryBean names to single-TextView rows of item_industry, recycling rows through a
 * holder kept in the view tag. A null list counts as zero rows. getItem returns the bean itself,
 * so a click handler can read back the chosen industry by position.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.IndustryBean;

import java.util.List;

/**
 * Industries of the industry picker, one name per row.
 */
public class IndustryAdapter extends BaseAdapter {
	private Context context;
	private List<IndustryBean> list;

	public IndustryAdapter(Context context, List<IndustryBean> list) {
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
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_industry, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_industry_name);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// Only the name is shown. A recycled row holds no other state, so this single setText is
		// all it needs.
		holder.tvName.setText(list.get(position).getName());
		return convertView;
	}

	class MyHolder {
		TextView tvName;
	}
}
