/*
 * Shows up to five recommended mentors as swipeable cards, or a fallback button when none match.
 * The loading indicator appears, then a request engine runs with three intent extras, and its
 * completion callback parses the result, inflates and fills one card per item, and stores the
 * cards in the views list. The pager adapter reads that list by position. Both the fallback button
 * and the button on the last card send the same broadcast and call CloseActivityUtil's exit. A
 * page transformer tilts, shifts, shrinks and fades the cards as they slide.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.RecommendationItem;
import com.velranor.badianhou_android.model.RecommendationModel;
import com.velranor.badianhou_android.net.GetThurtorTuijianEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐界面
 */
public class Recommendation extends BaseActivity {
	private ViewPager vp_nsvp;
	/**
	 * Filled only in the completion callback, before the adapter is attached; the adapter indexes
	 * it directly, so list order is page order.
	 */
	private List<View> views = new ArrayList<View>();
	private List<RecommendationItem> recommendationItems;
	private RecommendationPagerAdapter  recommendationPagerAdapter;
	private RelativeLayout re_back;
	private ConnerImageView iv_photo;
	private TextView tv_name, tv_position, tv_dec, tv_tag, tv_con_name,
			totalNumber;
	private RatingBar firstRatingBar;
	private Button bt_more,bt_more_zhu;
	private RecommendationModel  recommendationModel;
	private GetThurtorTuijianEngine getThurtorTuijianEngine;
	private View thurtorview;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.recommendation);
		// The layout must be set before initView looks up views, and initView must run before
		// initData, whose callback uses vp_nsvp and bt_more_zhu.
		initStatus();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		re_back = (RelativeLayout) findViewById(R.id.re_back);
		vp_nsvp = (ViewPager) findViewById(R.id.vp_nsvp);
		vp_nsvp.setPageTransformer(true, new ViewPagerTransformer());
		// With at most five pages, four pages on each side keeps every card attached from any
		// current page.
		vp_nsvp.setOffscreenPageLimit(4);
		bt_more_zhu = (Button) findViewById(R.id.bt_more_zhu);
		// Hidden until the request comes back with no matching items.
		bt_more_zhu.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		showLoading("正在加载....");
		getThurtorTuijianEngine = new GetThurtorTuijianEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// Only a RESULT_SUCCEED verdict leads to parsing; any other value shows the
				// failure toast.
				if (RESULT_SUCCEED.equals(resultMsg)) {
					recommendationModel = new RecommendationModel(result);
					recommendationItems = recommendationModel.getRecommendationItems();
					// A null or empty list ends loading and reveals the fallback button instead of
					// building pages.
					if (null == recommendationItems|| 0==(recommendationItems.size())) {
						dismissLoading();
						bt_more_zhu.setVisibility(View.VISIBLE);
						ToastUtil.getInstance().showShort("未匹配到最适合的导师");
					} else {
						// Caps the page count at five: 8 items give 5 pages, 3 items give 3.
						int size=5;   //size显示的页面的个数
						if (recommendationItems.size()>5) {
							size=5;
						}else{
							size=recommendationItems.size();
						}
						for (int i = 0; i < size; i++) {
							// Each card is a fresh inflation; the view fields are reassigned on
							// every pass, so after the loop they point at the last card.
							View thurtorview = View.inflate(mActivity,
									R.layout.thurtorview, null);
							iv_photo = (ConnerImageView) thurtorview
									.findViewById(R.id.iv_photo);
							tv_name = (TextView) thurtorview
									.findViewById(R.id.tv_name);
							tv_position = (TextView) thurtorview
									.findViewById(R.id.tv_position);
							firstRatingBar = (RatingBar) thurtorview
									.findViewById(R.id.firstRatingBar);
							tv_con_name = (TextView) thurtorview
									.findViewById(R.id.tv_con_name);
							tv_tag = (TextView) thurtorview
									.findViewById(R.id.tv_tag);
							tv_dec = (TextView) thurtorview
									.findViewById(R.id.tv_dec);
							bt_more = (Button) thurtorview
									.findViewById(R.id.bt_more);
							// Hidden on every card here and made visible again only on the last
							// one.
							bt_more.setVisibility(View.INVISIBLE);
							totalNumber  = (TextView) thurtorview
									.findViewById(R.id.totalNumber);
							// Added before its views are filled; the list holds the same object,
							// so later setText calls still show on the page.
							views.add(thurtorview);
							ImageUtil.load(recommendationItems.get(i)
									.getProfile().getAvatarUrl(), iv_photo);
							tv_name.setText(recommendationItems.get(i)
									.getProfile().getFullname());
							tv_position.setText(recommendationItems.get(i)
									.getProfile().getHeadline());
							tv_con_name.setText(recommendationItems.get(i)
									.getService().getName());
							// Each tag is followed by three spaces, trailing ones included: tags
							// {"A","B"} give "A   B   ".
							StringBuilder sb=new StringBuilder();
							for (int j = 0; j < recommendationModel.getRecommendationItems().get(i)
									.getService().getTags().length; j++) {
								sb.append(recommendationModel.getRecommendationItems().get(i)
										.getService().getTags()[j]+"   ");
								
							}
							tv_tag.setText(sb.toString());
							tv_dec.setText(recommendationModel.getRecommendationItems().get(i)
									.getService().getDescription());
							// Integer.parseInt throws NumberFormatException if the level is not an
							// integer string, which stops the callback before loading is
							// dismissed.
							firstRatingBar.setRating(Integer.parseInt(recommendationModel.getRecommendationItems().get(i).getReviewSummary().getLevel()));
							// A total of "0" hides the rating bar; otherwise the bar shows. The
							// count view is set to GONE in both branches and its text is never
							// set.
							if ("0".equals(recommendationModel.getRecommendationItems().get(i).getReviewSummary().getTotalNumber())) {
								totalNumber.setVisibility(View.GONE);
								firstRatingBar.setVisibility(View.GONE);
								
							}else{
								firstRatingBar.setVisibility(View.VISIBLE);
								totalNumber.setVisibility(View.GONE);
							}
							// Only the last card gets the button: with size 3 that is i == 2.
							if (i==size-1) {
								bt_more.setVisibility(View.VISIBLE);
								bt_more.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent it = new Intent();
								        // Same action and exit call as the fallback button in
								        // initListener.
								        it.setAction("com.visionet.toToalk"); 
								        mActivity.sendBroadcast(it);
										CloseActivityUtil.getInstance().exit();
									}
								});
							}
						}
						// 设置Adapter
						vp_nsvp.setAdapter(new RecommendationPagerAdapter());
						// The adapter is attached only once all cards are built, since getCount
						// reads views.size().
						dismissLoading();
					}

				} else {
					ToastUtil.getInstance().showShort("导师数据获取失败！");
					dismissLoading();
				}

			}

		};
		// getStringExtra gives null for any missing extra; the values go in the order headline,
		// keywords, topicCode.
		getThurtorTuijianEngine.execute(getIntent().getStringExtra("headline"),getIntent().getStringExtra("keywords"),getIntent().getStringExtra("topicCode"));

	}
	private void initListener(){
		bt_more_zhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
		        it.setAction("com.visionet.toToalk"); 
		        mActivity.sendBroadcast(it);
				CloseActivityUtil.getInstance().exit();
			}
		});
		// All three callbacks are empty, so page changes trigger nothing here.
		vp_nsvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Serves the prebuilt cards instead of creating pages on demand.
	 */
	private class RecommendationPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Attaches the existing card and returns the view itself as the page key, which
			// isViewFromObject matches by identity.
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the card but keeps it in the list, so a later instantiateItem can reattach
			// it.
			View view = views.get(position);
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/** 
	 * 纵向重叠 
	 */
	public class ViewPagerTransformer implements ViewPager.PageTransformer  
	{  
	    /**
	     * Smallest scale reached once a page is a quarter or more of the way off center.
	     */
	    private static final float MIN_SCALE = 0.75f;  
	    /**
	     * Opacity at the smallest scale.
	     */
	    private static final float MIN_ALPHA = 0.3f;  
	    /**
	     * Rotation in degrees at a full page offset.
	     */
	    private static final float ROT_MAX = 35.0f;  
	    private float mRot;  

	    public void transformPage(View page, float position)  
	    {  
	        int pageWidth = page.getWidth();  
	        int pageHeight = page.getHeight();  
	        
	        // Logs on every transform call, which runs on each scroll frame.
	        Log.d("dd", page.getTag()+"  pageWidth:"+pageWidth +"  pageHeight:"+pageHeight +" position:"+position);  
	        // Position 0 is centered, -1 one page to the left, 1 one page to the right; outside
	        // [-1, 1] nothing is set, so such pages keep their last transform.
	        if (position < -1)   
	        {    // [-Infinity,-1)  
	            // This page is way off-screen to the left.    
	        }   
	        else if (position <= 1)   
	        {    // a page is visible. position is -1 to 1  
	            // 收缩比例。  
	            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  
	            float vertMargin = pageHeight * (1 - scaleFactor) / 2;  
	            float horzMargin = pageWidth * (1 - scaleFactor) / 2; 
	            // At position -0.5 the scale is max(0.75, 0.5) = 0.75, rotation -17.5 degrees,
	            // shift 150 right and 200 down.
	            if (position < 0)   
	            {  
	                // This page is moving out to the left
	                mRot=ROT_MAX*position;
	                // Left-hand pages are pushed right and right-hand pages pushed left, so both
	                // slide toward the center while dropping lower.
	                page.setTranslationX(300*Math.abs(position));
	                page.setTranslationY(400*Math.abs(position));
	                page.setRotation(mRot); 
	            }   
	            else
	            {    // This page is moving out to the right
	                // Rotation takes the sign of the position: clockwise for pages to the right,
	                // counter-clockwise for pages to the left.
	                mRot=ROT_MAX*position;
	                page.setTranslationX(-300*Math.abs(position));
	                page.setTranslationY(400*Math.abs(position));
	                page.setRotation(mRot);   
	            } 
	            // Scale the page down (between MIN_SCALE and 1)
	            page.setScaleX(scaleFactor);
	            // Alpha maps scale 0.75 to 1 linearly onto 0.3 to 1; at position 0.2 the scale is
	            // 0.8, giving 0.3 + 0.05 / 0.25 * 0.7 = 0.44.
	            page.setScaleY(scaleFactor);
	            // Fade the page relative to its size.
	            float aspha = MIN_ALPHA+(scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);  
	            // The smaller the page is scaled, the more transparent it is (minimum alpha is MIN_ALPHA)
	            page.setAlpha(aspha);

	        }   
	        else
	        {    // [+1,+Infinity]  
	            // This page is way off-screen to the right.
	        }  

	    }  

	} 
}
