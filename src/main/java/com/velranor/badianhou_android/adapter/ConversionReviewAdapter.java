/*
 * Shows one scrolling list that stacks tutoring service rows, a single review-count header row and
 * the review rows, in that order. getCount, getItemViewType, getItem and getView all work out
 * which list and index a position belongs to from tutoringServices.size(). Both lists must be
 * non-null before the adapter is queried. The setters only swap references and make no notify
 * call, so the list view is not redrawn by them.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ReviewData;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.TimeUtil;

import java.util.List;

public class ConversionReviewAdapter extends BaseAdapter {
	private Context context;
	private List<TutoringService> tutoringServices;
	private	List<ReviewData>reviewDatas;
	private String plnum;
	/**
	 * Row kinds used as view types; the value returned by getItemViewType picks the layout and the
	 * holder class in getView.
	 */
	final int TYPE_1 = 0;//会话
	final int TYPE_2 = 1;//评论数
	final int TYPE_3 = 2;//评论内容
	final int TYPE_4 = 3;//留白
	
	
	@Override
	public int getItemViewType(int position) {
		// Services fill positions 0 to size-1, the header sits at exactly size, and reviews
		// follow. Example with 2 services and 3 reviews: positions 0 and 1 give TYPE_1, 2 gives
		// TYPE_2, and 3 to 5 give TYPE_3.
		return position < tutoringServices.size() ? TYPE_1
				: position == tutoringServices
						.size() ? TYPE_2
								: position > tutoringServices.size()
										&& position < tutoringServices.size()
												+ 1 + reviewDatas.size() ? TYPE_3: TYPE_4;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * plnum is the review count text shown in the header row; the value "0" hides the header
	 * content.
	 */
	public String getPlnum() {
		return plnum;
	}


	public void setPlnum(String plnum) {
		this.plnum = plnum;
	}


	public List<TutoringService> getTutoringServices() {
		return tutoringServices;
	}


	public void setTutoringServices(List<TutoringService> tutoringServices) {
		this.tutoringServices = tutoringServices;
	}


	public List<ReviewData> getReviewDatas() {
		return reviewDatas;
	}


	public void setReviewDatas(List<ReviewData> reviewDatas) {
		this.reviewDatas = reviewDatas;
	}


	public ConversionReviewAdapter(Context context, List<TutoringService> tutoringServices, List<ReviewData> reviewDatas, String plnum) {
		this.context = context;
		this.tutoringServices = tutoringServices;
		this.reviewDatas = reviewDatas;
		this.plnum = plnum;
	}

	@Override
	public int getCount() {
		// Adds one row for the header between services and reviews, so 2 services and 3 reviews
		// give 6 rows.
		return tutoringServices.size()+1+reviewDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a service or a review using the same offsets as getItemViewType, and null for
		// the header position. Example: position 4 with 2 services maps to review index 1.
		return position<tutoringServices.size()?tutoringServices.get(position):
			(position>tutoringServices.size()&&position<tutoringServices.size()+reviewDatas.size()+1?
					reviewDatas.get(position-tutoringServices.size()-1):null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TutoringServicesHolder tutoringServicesHolder = null;
		MyHolder myHolder = null;
		SimpleHolder simpleHolder = null;
		int type = getItemViewType(position);

		// A new row is inflated and its child views are cached in a holder set as the tag, so
		// later binds skip findViewById.
		if (convertView == null) {
			switch (type) {

			case TYPE_1:
				convertView = View.inflate(context, R.layout.conversionitem, null);
				tutoringServicesHolder = new TutoringServicesHolder();
				tutoringServicesHolder.tv_con_name = (TextView) convertView.findViewById(R.id.tv_con_name);
				tutoringServicesHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				tutoringServicesHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				tutoringServicesHolder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
				tutoringServicesHolder.firstRatingBar = (RatingBar) convertView.findViewById(R.id.firstRatingBar);
				convertView.setTag(tutoringServicesHolder);
				break;
			case TYPE_2:
				convertView = View.inflate(context, R.layout.plbar, null);
				simpleHolder = new SimpleHolder();
				simpleHolder.tv_convernum1 = (TextView) convertView.findViewById(R.id.tv_convernum1);
				simpleHolder.rl_pl_num = (RelativeLayout) convertView.findViewById(R.id.rl_pl_num);
				convertView.setTag(simpleHolder);
				break;
			case TYPE_3:
				convertView = View.inflate(context, R.layout.reviewitem, null);
				myHolder = new MyHolder();
				myHolder.iv_rev_photo = (ImageView) convertView.findViewById(R.id.iv_rev_photo);
				myHolder.tv_rev_name = (TextView) convertView.findViewById(R.id.tv_rev_name);
				myHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
				myHolder.tv_rev_theme = (TextView) convertView.findViewById(R.id.tv_rev_theme);
				myHolder.tv_rev_content = (TextView) convertView.findViewById(R.id.tv_rev_content);
				myHolder.tv_rev_time = (TextView) convertView.findViewById(R.id.tv_rev_time);
				convertView.setTag(myHolder);
				break;
			case TYPE_4:
				convertView = new TextView(context);
				break;

			default:
				break;
			}
		} else {
			// The list hands back a recycled view only for rows of the same view type, so the tag
			// holds the holder class that matches type.
			switch (type) {
			
			case TYPE_1:
				tutoringServicesHolder = (TutoringServicesHolder) convertView.getTag();
				break;
			case TYPE_2:
				simpleHolder = (SimpleHolder) convertView.getTag();
				break;
			case TYPE_3:
				myHolder = (MyHolder) convertView.getTag();
				break;
			}
		}
		switch(type){
			
		case TYPE_1:
			tutoringServicesHolder.tv_con_name.setText(tutoringServices.get(position).getName());
			tutoringServicesHolder.tv_price.setText(tutoringServices.get(position).getPriceDisplay()+"元"+"("+

					tutoringServices.get(position).getDurationMinutes()+"分钟)");
			tutoringServicesHolder.tv_dec.setText(tutoringServices.get(position).getDescription());
			// Tags are joined with three spaces after each one, including the last.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < tutoringServices.get(position).getTags().length; i++) {
				sb.append(tutoringServices.get(position).getTags()[i] + "   ");
			}
			tutoringServicesHolder.tv_tag.setText(sb.toString());
			// The total rating must be a whole-number string, since Integer.parseInt throws
			// NumberFormatException otherwise; review ratings below go through Float.parseFloat
			// instead.
			tutoringServicesHolder.firstRatingBar.setRating(Integer.parseInt(tutoringServices.get(position).getTotalRating()));
			break;
			
		case TYPE_2:
			// Visibility is set in both branches because a recycled header row may still carry the
			// state of an earlier bind.
			if("0".equals(plnum)) {
				simpleHolder.rl_pl_num.setVisibility(View.GONE);
			}else {
				simpleHolder.rl_pl_num.setVisibility(View.VISIBLE);
				simpleHolder.tv_convernum1.setText(plnum+"条评论");
			}
			break;
			
		case TYPE_3:
			// The review index is the position minus the service count minus the one header row,
			// so with 2 services position 3 reads review 0.
			myHolder.tv_rev_name.setText(reviewDatas.get(position - (tutoringServices.size()+1)).getRaterName());
			myHolder.ratingBar.setRating(Float.parseFloat(reviewDatas.get(position - (tutoringServices.size()+1)).getRating()));
			myHolder.tv_rev_theme.setText(reviewDatas.get(position - (tutoringServices.size()+1)).getName());
			myHolder.tv_rev_content.setText(reviewDatas.get(position - (tutoringServices.size()+1)).getComments());
			// reviewedOn is parsed with Long.parseLong before formatting, so a non-numeric value
			// throws NumberFormatException.
			myHolder.tv_rev_time.setText(TimeUtil.convertToTimeYMD(Long.parseLong(reviewDatas.get(position - (tutoringServices.size()+1)).getReviewedOn())));
			ImageUtil.load((reviewDatas.get(position - (tutoringServices.size()+1)).getRaterAvatarUrl()), myHolder.iv_rev_photo);

			break;
		}
		return convertView;
	}

	/**
	 * Caches the views of one service row.
	 */
	class TutoringServicesHolder{
		TextView tv_con_name;
		TextView tv_price;
		TextView tv_tag;
		TextView tv_dec;
		TextView tv_dec1;
		TextView tv_dec2;
		RatingBar firstRatingBar;
	}
	/**
	 * Caches the views of the review count header.
	 */
	class SimpleHolder {
		RelativeLayout rl_pl_num;
		TextView tv_convernum1;
	}
	/**
	 * Caches the views of one review row.
	 */
	class MyHolder{
		ImageView iv_rev_photo;
		TextView tv_rev_name;
		RatingBar ratingBar;
		TextView tv_rev_theme;
		TextView tv_rev_content;
		TextView tv_rev_time;
	}
}
