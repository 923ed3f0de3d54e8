/*
 * Binds BalanceBean trade records to item_balance rows, reusing each inflated row through a holder
 * stored in its tag. getView formats the time with DateUtil and the amount with the shared
 * formatter, then picks the sign and colour from the amount. A null list counts as zero rows.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.BalanceBean;
import com.velranor.badianhou_android.utils.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Trade records of the balance screen: description, time and the signed amount (income in the
 * theme colour, e.g. "+200.00"; payments as "-200.00").
 */
public class BalanceAdapter extends BaseAdapter {
	private Context context;
	private List<BalanceBean> list;
	/**
	 * The pattern "0.00" always gives two decimals and writes a minus sign itself, so -200 becomes
	 * "-200.00" and only positive amounts need the "+" added by hand.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	public BalanceAdapter(Context context, List<BalanceBean> list) {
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
			convertView = View.inflate(context, R.layout.item_balance, null);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_balance_description);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_balance_time);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_balance_amount);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		BalanceBean item = list.get(position);
		holder.tvDescription.setText(item.getDescription());
		// createdOn holds epoch milliseconds and is handed to DateUtil.getStringDate unchanged.
		holder.tvTime.setText(DateUtil.getStringDate(item.getCreatedOn()));
		// Both branches set the colour because recycled rows keep the old one.
		if (item.getAmount() > 0) {
			// A zero amount fails the > 0 test and takes the else branch, showing "0.00" in black
			// with no sign.
			holder.tvAmount.setText("+" + decimalFormat.format(item.getAmount()));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.theme));
		} else {
			holder.tvAmount.setText(decimalFormat.format(item.getAmount()));
			holder.tvAmount.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class MyHolder {
		TextView tvDescription;
		TextView tvTime;
		TextView tvAmount;
	}
}
