/*
 * Binds TolkBean tutor topics to item_tolk rows, reusing each inflated row through a holder in its
 * tag. getView loads the avatar through ImageUtil, shows or hides the rating from the review
 * count, and builds the price and tag texts. A null list counts as zero rows.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TolkBean;
import com.velranor.badianhou_android.utils.ImageUtil;

import java.util.List;

/**
 * Tutor topics of the search results: the tutor (avatar, name, headline, industry, rating) and
 * the topic (name, price and duration, tags).
 */
public class TolkAdapter extends BaseAdapter {
	private Context context;
	private List<TolkBean> list;

	public TolkAdapter(Context context, List<TolkBean> list) {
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
			convertView = View.inflate(context, R.layout.item_tolk, null);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_tolk_photo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_tolk_name);
			holder.rbLevel = (RatingBar) convertView.findViewById(R.id.rb_tolk_level);
			holder.tvReviews = (TextView) convertView.findViewById(R.id.tv_tolk_reviews);
			holder.tvHeadline = (TextView) convertView.findViewById(R.id.tv_tolk_headline);
			holder.tvIndustry = (TextView) convertView.findViewById(R.id.tv_tolk_industry);
			holder.tvTopic = (TextView) convertView.findViewById(R.id.tv_tolk_topic);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_tolk_price);
			holder.tvTags = (TextView) convertView.findViewById(R.id.tv_tolk_tags);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		TolkBean item = list.get(position);
		// The avatar URL and the recycled ImageView go to ImageUtil.load together with the
		// head_init_btn drawable id.
		ImageUtil.load(item.getAvatarUrl(), holder.ivPhoto, R.drawable.head_init_btn);
		holder.tvName.setText(item.getFullname());
		holder.tvHeadline.setText(item.getHeadline());
		holder.tvIndustry.setText(item.getIndustry());
		// A tutor without reviews shows no stars.
		if (item.getTotalNumber() == 0) {
			// GONE removes both views from the layout, so the row closes up.
			holder.rbLevel.setVisibility(View.GONE);
			holder.tvReviews.setVisibility(View.GONE);
		} else {
			// These views must be made VISIBLE again because a recycled row may come from a tutor
			// with no reviews.
			holder.rbLevel.setVisibility(View.VISIBLE);
			// For example, level 4 with 12 reviews sets a rating of 4 and the text "(12)".
			holder.rbLevel.setRating(item.getLevel());
			holder.tvReviews.setVisibility(View.VISIBLE);
			holder.tvReviews.setText("(" + item.getTotalNumber() + ")");
		}
		holder.tvTopic.setText(item.getName());
		// For example, price display "200" with 60 minutes gives "200元(60分钟)".
		holder.tvPrice.setText(item.getPriceDisplay() + "元" + "(" + item.getDurationMinutes() + "分钟)");
		// TolkBean leaves tags null when the topic has none.
		StringBuilder sb = new StringBuilder();
		if (item.getTags() != null) {
			for (int i = 0; i < item.getTags().length; i++) {
				// Each tag is followed by three spaces, so {"a","b"} gives "a   b   " with
				// trailing spaces.
				sb.append(item.getTags()[i] + "   ");
			}
		}
		holder.tvTags.setText(sb.toString());
		return convertView;
	}

	class MyHolder {
		ImageView ivPhoto;
		TextView tvName;
		RatingBar rbLevel;
		TextView tvReviews;
		TextView tvHeadline;
		TextView tvIndustry;
		TextView tvTopic;
		TextView tvPrice;
		TextView tvTags;
	}
}
