/*
 * Lists reviews, each row with the reviewer's avatar and name, a star rating, the reviewed item's
 * name, the comment and the review time. Fresh data is bound into recycled rows through a holder
 * kept in the view tag.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ReviewData;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.TimeUtil;

import java.util.List;

public class ReviewDataAdapter extends BaseAdapter {

	private Context context;
	private List<ReviewData> reviewDatas;

	public ReviewDataAdapter(Context context, List<ReviewData> reviewDatas) {
		super();
		this.context = context;
		this.reviewDatas = reviewDatas;
	}

	public List<ReviewData> getReviewDatas() {
		return reviewDatas;
	}

	/**
	 * This does not redraw, so callers call notifyDataSetChanged after replacing the list.
	 */
	public void setReviewDatas(List<ReviewData> reviewDatas) {
		this.reviewDatas = reviewDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return reviewDatas == null ? 0 : reviewDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return reviewDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;
		// Child views are looked up once, when a row is inflated; recycled rows take them from the
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.reviewitem, null);
			myHolder = new MyHolder();
			myHolder.iv_rev_photo = (ImageView) convertView
					.findViewById(R.id.iv_rev_photo);
			myHolder.tv_rev_name = (TextView) convertView
					.findViewById(R.id.tv_rev_name);
			myHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			myHolder.tv_rev_theme = (TextView) convertView
					.findViewById(R.id.tv_rev_theme);
			myHolder.tv_rev_content = (TextView) convertView
					.findViewById(R.id.tv_rev_content);
			ViewCompat.setLayerType(myHolder.tv_rev_content,View.LAYER_TYPE_SOFTWARE,null);
			myHolder.tv_rev_time = (TextView) convertView
					.findViewById(R.id.tv_rev_time);

			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.tv_rev_name.setText(reviewDatas.get(position)
				.getRaterName());
		// The rating arrives as a string and must parse as a float, so "4.5" gives four and a half
		// stars, while a non-numeric value throws NumberFormatException.
		myHolder.ratingBar.setRating(Float.parseFloat(reviewDatas.get(position)
				.getRating()));
		myHolder.tv_rev_theme
				.setText(reviewDatas.get(position).getName());
		myHolder.tv_rev_content
				.setText(reviewDatas.get(position).getComments());
		// reviewedOn must be a decimal string of a long or parsing throws; TimeUtil.convertToTime
		// turns the number into display text.
		myHolder.tv_rev_time.setText(TimeUtil.convertToTime(Long.parseLong(reviewDatas.get(position).getReviewedOn())));
		// The avatar is loaded last, after all text fields are set.
		ImageUtil.load(reviewDatas.get(position).getRaterAvatarUrl(), myHolder.iv_rev_photo);
		return convertView;
	}

	/**
	 * Caches the six views of a review row.
	 */
	class MyHolder {
		ImageView iv_rev_photo;
		TextView tv_rev_name;
		RatingBar ratingBar;
		TextView tv_rev_theme;
		TextView tv_rev_content;
		TextView tv_rev_time;
	}
}
