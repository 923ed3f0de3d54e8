/*
 * Lists tutoring services as rows showing name, price with duration, description, space-separated
 * tags and a star rating. The list can be replaced through setTutoringServices; getCount reads the
 * current list each time, so a swap shows after the adapter is told to refresh.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;

import java.util.List;

public class ConversionAdapter extends BaseAdapter {

	private Context context;
	private List<TutoringService> tutoringServices;

	public ConversionAdapter(Context context, List<TutoringService> tutoringServices) {
		super();
		this.context = context;
		this.tutoringServices = tutoringServices;
	}

	public List<TutoringService> getTutoringServices() {
		return tutoringServices;
	}

	public void setTutoringServices(List<TutoringService> tutoringServices) {
		this.tutoringServices = tutoringServices;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a cleared list shows no rows.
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
			myHolder = new MyHolder();
			convertView = View.inflate(context, R.layout.conversionitem, null);
			myHolder.tv_con_name = (TextView) convertView.findViewById(R.id.tv_con_name);
			myHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			myHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			myHolder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			// The description view is drawn on a software layer instead of the hardware layer.
			ViewCompat.setLayerType(myHolder.tv_dec, ViewCompat.LAYER_TYPE_SOFTWARE, null);
			myHolder.firstRatingBar = (RatingBar) convertView.findViewById(R.id.firstRatingBar);
			convertView.setTag(myHolder);
		} else {

			myHolder = (MyHolder) convertView.getTag();
		}

		myHolder.tv_con_name.setText(tutoringServices.get(position).getName());
		// The price text joins the display price, the yuan sign and the minutes in parentheses;
		// e.g. price "99" and 30 minutes give 99元(30分钟).
		myHolder.tv_price.setText(tutoringServices.get(position).getPriceDisplay() + "元" + "(" + tutoringServices.get(position).getDurationMinutes() + "分钟)");
		myHolder.tv_dec.setText(tutoringServices.get(position).getDescription());
		StringBuilder stringBuilder = new StringBuilder();
		// Each tag is followed by three spaces, so tags a and b give "a   b   ", trailing spaces
		// included.
		for (int i = 0; i < tutoringServices.get(position).getTags().length; i++) {
			stringBuilder.append(tutoringServices.get(position).getTags()[i] + "   ");
		}
		myHolder.tv_tag.setText(stringBuilder.toString());
		// The total rating must be a whole-number string: Integer.parseInt throws
		// NumberFormatException on values such as "4.5" or null.
		myHolder.firstRatingBar.setRating(Integer.parseInt(tutoringServices.get(position).getTotalRating()));
		return convertView;
	}

	class MyHolder {
		TextView tv_con_name;

		TextView tv_dec1;
		TextView tv_dec2;
		TextView tv_tag;
		TextView tv_price;
		RatingBar firstRatingBar;
		TextView tv_dec;
	}
}
