/*
 * Feeds a list of the user's tutoring services to a ListView and puts one extra header row at
 * position 0, ahead of the services. When the list is empty, the header shows a panel with a
 * looping scale animation and an optional saved-draft notice. Otherwise it shows an add-topic
 * prompt worded by the isSave flag. Each later row shows one service's name, price and duration,
 * tags, description and approval label, and passes taps to the registered myTutoringService
 * listener. The setters do not call notifyDataSetChanged, so callers refresh the list themselves.
 */
package com.velranor.badianhou_android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.parallaxheaderviewpager.MyHomeDetail;

import java.util.List;

public class MyTuroringServiceAdapter extends BaseAdapter {

	private Context context;
	private List<TutoringService> tutoringServices;
	private Animation myAnimation_Scale;
	private boolean isSave;
	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, which is why the header is 0 and
	 * service rows are 1. ListView keeps a separate pool of recycled views for each type.
	 */
	final int TYPE_1 = 0;// header row
	final int TYPE_2 = 1;// topic row

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_1 : TYPE_2;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	public MyTuroringServiceAdapter(Context context,
			List<TutoringService> tutoringServices) {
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
		// This is one more than the list size because of the header, so 3 services give 4 rows and
		// an empty list still gives 1 row, the header alone.
		return tutoringServices.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions are shifted by the header, so position 2 returns service 1, while position 0
		// and any position past the end return null.
		return (position >= 1 && position < tutoringServices.size() + 1) ? tutoringServices
				.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * The flag is read only when the header is bound, so a change shows once the list redraws.
	 */
	public void setIsSave(boolean isSave) {
		this.isSave = isSave;
	}
	/**
	 * This listener receives taps on service rows and may stay null, in which case taps do
	 * nothing.
	 */
	private myTutoringService mytutoringService;

	public void setTutoringService(myTutoringService myTutoringService) {
		this.mytutoringService = myTutoringService;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder myHolder = null;AddTopicHolder addtopicHolder=null;
		int type = getItemViewType(position);
		// A null convertView means a fresh row, so the code inflates the layout for its type and
		// caches the child views in a holder stored as the tag. Recycling is done per view type,
		// so a reused view's tag matches the holder class cast in the else branch.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = View.inflate(context, R.layout.header_topic, null);
				addtopicHolder = new AddTopicHolder();

				addtopicHolder.ll_topic = (LinearLayout) convertView.findViewById(R.id.ll_topic);
				addtopicHolder.tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);

				addtopicHolder.rl_foundtopic = (RelativeLayout) convertView.findViewById(R.id.rl_foundtopic);
				addtopicHolder.iv_round = (ImageView) convertView.findViewById(R.id.iv_round);
				addtopicHolder.tv_cache = (TextView) convertView.findViewById(R.id.tv_cache);

				convertView.setTag(addtopicHolder);
				break;
			case TYPE_2:
				myHolder = new MyHolder();
				convertView = View.inflate(context, R.layout.item_mytopic, null);
				myHolder.tv_con_name = (TextView) convertView.findViewById(R.id.tv_con_name);

				myHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				myHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
				myHolder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);

				myHolder.tv_approve = (TextView) convertView.findViewById(R.id.tv_approve);
				myHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(myHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				addtopicHolder = (AddTopicHolder)convertView.getTag();
				break;
			case TYPE_2:
				myHolder = (MyHolder)convertView.getTag();
				break;
			}
		}
		
		switch (type) {
		case TYPE_1:
			// An empty list turns the header into the empty-state panel, and run starts the scale
			// animation on the round image.
			if(tutoringServices.size() == 0){
				addtopicHolder.ll_topic.setVisibility(View.GONE);
				addtopicHolder.rl_foundtopic.setVisibility(View.VISIBLE);
				//动画

				run(addtopicHolder.iv_round);
				// In the empty state, the cache notice shows only while isSave is set.
				if(isSave){
				addtopicHolder.tv_cache.setVisibility(View.VISIBLE);
				}else{
					addtopicHolder.tv_cache.setVisibility(View.GONE);
				}
			}else{
				addtopicHolder.ll_topic.setVisibility(View.VISIBLE);
				addtopicHolder.rl_foundtopic.setVisibility(View.GONE);
				// When services exist, the header text picks one of two fixed prompts based on
				// isSave.
				if(isSave){
					addtopicHolder.tv_topic.setText("暂存了上次输入，继续完善");
				}else{
					addtopicHolder.tv_topic.setText("添加新话题");
				}
			}
			break;
		case TYPE_2:
			// Subtracting 1 skips the header row, so position 1 binds service 0.
			TutoringService mytopic = tutoringServices.get(position - 1);
			myHolder.tv_con_name.setText(mytopic.getName());
			// A price display of 50 with 60 minutes becomes 50元(60分钟).
			myHolder.tv_price
					.setText(mytopic.getPriceDisplay() + "元"+"("+mytopic.getDurationMinutes()+"分钟)");
			myHolder.tv_dec.setText(mytopic.getDescription());
			StringBuilder sb = new StringBuilder();
			// Each tag is followed by three spaces, so tags {a, b} become "a   b   " with trailing
			// spaces.
			for(int i = 0; i < mytopic.getTags().length; i++){
				sb.append(mytopic.getTags()[i] + "   ");
			}
			myHolder.tv_tag.setText(sb.toString());
			
			// The approval label shows only while the service is not approved.
			if (mytopic.isApproveStatus()) {
				myHolder.tv_approve.setVisibility(View.GONE);
			} else {
				myHolder.tv_approve.setVisibility(View.VISIBLE);
			}
			
			// A new listener is set on every bind so that a recycled row reports its current
			// position. The value passed is the adapter position with the header included, so the
			// service index is position - 1.
			myHolder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mytutoringService != null) {
						mytutoringService.onClicItem(position);
					}
				}
			});
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * This alternates two scale animations without end: when my_scale_action ends, run2 starts
	 * my_action_scale, and when that ends, run is called again. Both steps overwrite the shared
	 * myAnimation_Scale field, and the context must be a MyHomeDetail or the cast throws
	 * ClassCastException.
	 */
	private void run(final ImageView img) {
		myAnimation_Scale = AnimationUtils.loadAnimation((MyHomeDetail)context,
				R.anim.my_scale_action);
		img.startAnimation(myAnimation_Scale);
		myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				run2(img);
			}

			private void run2(final ImageView img) {
				myAnimation_Scale = AnimationUtils.loadAnimation((MyHomeDetail)context,
						R.anim.my_action_scale);
				img.startAnimation(myAnimation_Scale);
				myAnimation_Scale.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						run(img);
					}
				});
			}
		});
	}

	/**
	 * Caches a service row's child views so that findViewById runs only when the row is inflated.
	 */
	class MyHolder {
		TextView tv_con_name;
		LinearLayout ll_item;
		TextView tv_price;
		TextView tv_tag;
		TextView tv_dec;
		TextView tv_dec1;
		TextView tv_dec2;
		TextView tv_approve;
	}
	class AddTopicHolder{
		LinearLayout ll_topic;
		TextView tv_topic;
		RelativeLayout rl_foundtopic;
		ImageView iv_round;
		TextView tv_cache;
	}
/**
 * The screen implements this to react to a tapped service row, and it receives the adapter
 * position with the header included.
 */
public interface myTutoringService{
		void onClicItem(int position);
		
	}
}
