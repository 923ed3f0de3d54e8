/*
 * Shows TutoringService entries in item_mytopic rows with the name, the price and duration, the
 * description and the tags. Rows are recycled through a holder in the view tag, and every shown
 * field is set again on each bind. tv_approve is visible only while the service reports no
 * approval.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;

import java.util.List;

public class MyTopicAdapter extends BaseAdapter {
	private Context context;
	private List<TutoringService> tutoringServices;

	public MyTopicAdapter(Context context,
			List<TutoringService> tutoringServices) {
		this.context = context;
		this.tutoringServices = tutoringServices;
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows.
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
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = View.inflate(context, R.layout.item_mytopic, null);
			holder.tv_con_name = (TextView) convertView.findViewById(R.id.tv_con_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			holder.tv_approve = (TextView) convertView.findViewById(R.id.tv_approve);
			// Runs only when a row is inflated, so recycled rows keep the software layer on the
			// description view.
			ViewCompat.setLayerType( holder.tv_dec,
					ViewCompat.LAYER_TYPE_SOFTWARE, null);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		holder.tv_con_name.setText(tutoringServices.get(position).getName());
		// For example, priceDisplay "99" with durationMinutes 60 gives "99元(60分钟)".
		holder.tv_price.setText(tutoringServices.get(position).getPriceDisplay()
				+ "元" + "(" + tutoringServices.get(position).getDurationMinutes() + "分钟)");
		holder.tv_dec.setText(tutoringServices.get(position).getDescription());
		StringBuilder sb = new StringBuilder();
		// Each tag is followed by three spaces, so ["x","y"] gives "x   y   ". A null tags array
		// throws NullPointerException.
		for (int i = 0; i < tutoringServices.get(position).getTags().length; i++) {
			sb.append(tutoringServices.get(position).getTags()[i] + "   ");
		}
		holder.tv_tag.setText(sb.toString());
		// The view is set both ways on every bind so a recycled row never keeps the previous
		// service's state.
		if(tutoringServices.get(position).isApproveStatus())
		{
			holder.tv_approve.setVisibility(View.GONE);
		}
		else
		{
			holder.tv_approve.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class MyHolder {
		TextView tv_con_name,tv_price,tv_tag,tv_dec,tv_dec1,tv_dec2,tv_approve;
	}
	

	}
