/*
 * Shows CountryBean rows from item_country and marks the one equal to the choice given to the
 * constructor. The choice is fixed for the adapter's life, so a new selection needs a new adapter.
 * Rows are recycled through a holder in the view tag.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CountryBean;

import java.util.List;

/**
 * Dial-code countries in list order (flag, name, code). The row whose code and name both equal
 * the current choice is marked; the name is needed because codes repeat ("+1").
 */
public class CountryAdapter extends BaseAdapter {
	private Context context;
	private List<CountryBean> list;
	/**
	 * Compared with equals against each row's code; a null value here matches no row, so nothing
	 * is marked.
	 */
	private String coding;
	private String name;

	public CountryAdapter(Context context, List<CountryBean> list, String coding, String name) {
		super();
		this.context = context;
		this.list = list;
		this.coding = coding;
		this.name = name;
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
			convertView = View.inflate(context, R.layout.item_country, null);
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_country_flag);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_country_name);
			holder.tvCoding = (TextView) convertView.findViewById(R.id.tv_country_coding);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_country_selected);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		CountryBean item = list.get(position);
		// getId is used as a drawable resource id for the flag image.
		holder.ivFlag.setImageResource(item.getId());
		holder.tvName.setText(item.getName());
		holder.tvCoding.setText(item.getCoding());
		// For example, with coding "+1" and one country's name, every other "+1" row fails the
		// name test and stays unmarked.
		if (item.getCoding().equals(coding) && item.getName().equals(name)) {
			holder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the tick's space, so the row does not shift;
			// setting it in both branches clears a tick left on a recycled row.
			holder.ivSelected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class MyHolder {
		ImageView ivFlag;
		TextView tvName;
		TextView tvCoding;
		ImageView ivSelected;
	}
}
