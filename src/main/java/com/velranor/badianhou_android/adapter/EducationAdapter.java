/*
 * Lists a tutor's education entries as a vertical timeline, one row per EducationBean, showing the
 * school, the field of study and the year range. getView hides the connector line above the first
 * row and the line below the last row, so the line runs only between entries.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.EducationBean;

import java.util.List;

/**
 * 导师教育经验的adapter
 *
 */
public class EducationAdapter extends BaseAdapter {
	private Context context;
	private List<EducationBean> positions;

	public EducationAdapter(Context context, List<EducationBean> positions) {

		this.context = context;
		this.positions = positions;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, but getItem and getView read the list directly and assume
		// it is non-null.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder myHolder = null;
		// Row views are found once and cached in the holder tag for reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_education, null);
			myHolder = new MyHolder();
			myHolder.tv_profess_company = (TextView) convertView.findViewById(R.id.tv_profess_company);
			myHolder.tv_endtyear = (TextView) convertView.findViewById(R.id.tv_endtyear);
			myHolder.tv_startyear = (TextView) convertView.findViewById(R.id.tv_startyear);
			myHolder.tv_fieldOfStudy = (TextView) convertView.findViewById(R.id.tv_fieldOfStudy);
			myHolder.upline = convertView.findViewById(R.id.upline);
			myHolder.downline = convertView.findViewById(R.id.downline);

			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}

		// Example with 3 entries: row 0 hides upline, row 2 hides downline, and row 1 shows both.
		if (0 == position) {
			myHolder.upline.setVisibility(View.INVISIBLE);
			myHolder.downline.setVisibility(View.VISIBLE);
		} else if (positions.size() - 1 == position) {
			myHolder.downline.setVisibility(View.INVISIBLE);
			myHolder.upline.setVisibility(View.VISIBLE);
		} else {
			myHolder.upline.setVisibility(View.VISIBLE);
			myHolder.downline.setVisibility(View.VISIBLE);
		}

		// A single entry is both first and last, so this check overrides the first-row branch and
		// hides both lines.
		if (getCount() == 1) {
			myHolder.upline.setVisibility(View.INVISIBLE);
			myHolder.downline.setVisibility(View.INVISIBLE);
		}
		myHolder.tv_profess_company.setText(positions.get(position).getSchoolName());

		// Years are shown as the start year followed by "年-", then the end year followed by "年".
		myHolder.tv_endtyear.setText(positions.get(position).getEndsYear() + "年");
		myHolder.tv_startyear.setText(positions.get(position).getBeginsYear() + "年-");
		myHolder.tv_fieldOfStudy.setText(positions.get(position).getFieldOfStudy());
		return convertView;
	}

	class MyHolder {
		TextView tv_profess_company;
		TextView tv_endtyear;
		TextView tv_startyear;
		TextView tv_fieldOfStudy;
		View upline;
		View downline;

	}
}
