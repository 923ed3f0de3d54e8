/*
 * Lists a person's job history as a vertical timeline. Each row shows the company, the title and
 * the year range, and connector lines above and below the row join it to its neighbours. setDate
 * swaps in a new list and redraws right away.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.Position;

import java.util.List;

public class PressAdapter extends BaseAdapter {

	private Context context;
	private List<Position> positions;

	public PressAdapter(Context context, List<Position> positions) {
		super();
		this.context = context;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return positions == null ? 0 : positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Besides replacing the list, this calls notifyDataSetChanged, so the view redraws with the
	 * new data.
	 */
	public void setDate(List<Position> positions) {
		this.positions = positions;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder myHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.professitem, null);
			myHolder = new MyHolder();

			myHolder.tv_profess_company = (TextView) convertView
					.findViewById(R.id.tv_profess_company);
			myHolder.tv_endtyear = (TextView) convertView
					.findViewById(R.id.tv_endtyear);
			myHolder.tv_startyear = (TextView) convertView
					.findViewById(R.id.tv_startyear);
			myHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			myHolder.upline = (View) convertView.findViewById(R.id.upline);
			myHolder.downline = (View) convertView.findViewById(R.id.downline);

			convertView.setTag(myHolder);
		} else {

			myHolder = (MyHolder) convertView.getTag();
		}

		// The line above the first row and the line below the last row are hidden. With 3 rows,
		// row 0 hides its upper line, row 2 hides its lower line, and row 1 shows both. Each
		// branch sets both lines because a recycled view may still carry the other state.
		if (position == 0) {
			myHolder.upline.setVisibility(View.INVISIBLE);
			myHolder.downline.setVisibility(View.VISIBLE);
		} else if (position == positions.size() - 1) {
			myHolder.downline.setVisibility(View.INVISIBLE);
			myHolder.upline.setVisibility(View.VISIBLE);
		} else {
			myHolder.upline.setVisibility(View.VISIBLE);
			myHolder.downline.setVisibility(View.VISIBLE);
		}
		// A single row matches the first branch and would keep its lower line, so this check hides
		// both lines.
		if (getCount() == 1) {
			myHolder.upline.setVisibility(View.INVISIBLE);
			myHolder.downline.setVisibility(View.INVISIBLE);
		}

		myHolder.tv_profess_company.setText(positions.get(position)
				.getCompanyName());
		myHolder.tv_title.setText(positions.get(position).getTitle());

		myHolder.tv_startyear
				.setText(positions.get(position).getBeginsYear() + "年-");
		// An end year of "0" marks a job still held, which is shown as a fixed ongoing label
		// instead of a year.
		if ("0".equals(positions.get(position).getEndsYear())) {
			myHolder.tv_endtyear.setText("至今");
		} else {
			myHolder.tv_endtyear.setText(positions.get(position).getEndsYear()
					+ "年");
		}

		return convertView;
	}

	/**
	 * Caches the text views and the two connector lines of a timeline row.
	 */
	class MyHolder {
		TextView tv_profess_company;
		TextView tv_startyear;
		TextView tv_endtyear;
		TextView tv_title;
		View upline;
		View downline;
	}
}
