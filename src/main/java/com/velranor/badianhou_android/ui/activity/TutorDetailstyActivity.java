/*
 * Shows a tutor's home page: a tab strip over a three-page ViewPager (conversations with reviews,
 * the tutor's profile and career, and answers), plus buttons for free questions and one-to-one
 * bookings. initActivity finds the views, builds the pages and adapters, then starts a chain of
 * three requests. The tutor-detail result fills the profile and then starts the review request,
 * and the review result starts the answers request. The loading indicator is dismissed only when
 * the chain ends or a step fails. The tab listeners, the page-change animation and the review
 * paging all share state held in fields.
 */
package com.velranor.badianhou_android.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.AnswersAdapter;
import com.velranor.badianhou_android.adapter.ConversionAdapter;
import com.velranor.badianhou_android.adapter.PressAdapter;
import com.velranor.badianhou_android.adapter.ReviewDataAdapter;
import com.velranor.badianhou_android.model.Answer;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.model.Position;
import com.velranor.badianhou_android.model.ReviewData;
import com.velranor.badianhou_android.model.TolkEvaluate;
import com.velranor.badianhou_android.model.TutorAnswerModel;
import com.velranor.badianhou_android.model.TutorDetailModel;
import com.velranor.badianhou_android.model.TutoringService;
import com.velranor.badianhou_android.net.GetAnswersEngine;
import com.velranor.badianhou_android.net.GetTopicEvaluationEngine;
import com.velranor.badianhou_android.net.GetTutorDetailEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.velranor.badianhou_android.view.ConnerImageView;
import com.velranor.badianhou_android.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导师主页
 */
public class TutorDetailstyActivity extends BaseActivity {
	
	private LinearLayout include_loading;
	
	private LinearLayout ll_back;
	
	//顶部3个切换选项卡
	private TextView fcTitle, tcTitle, gpcTitle;

	private ImageView underLine;
	
	private ViewPager pager;
	
	private List<View> pagers;
	private View aboutTAview,answerView,conversationView; 
	
	/**
	 * Index of the page selected last, so the underline animation can start from that tab's x
	 * position.
	 */
	private int lastPosition = 0;
	
	private TutorPagerAdapter tutorPagerAdapter;
	
	//免费咨询
	private RelativeLayout rl_free_ask;
	
	//预约一对一
	private RelativeLayout rl_onetoone;
	
	//职业历程Item
	private ScrollListView lv_profess;
	
	//QA Item
	private ListView lv_answers;
	
	//Z面对话Item
	private ScrollListView lv_conversation,lv_comment;
	private TextView tv_convernum;
	private TextView answer_num,appointments_num,comment_num;
	private LinearLayout ll_plbar; 
	
	private ConnerImageView iv_photo;
	
	
	private TextView tv_tutorname,tv_tutorintroduction;
	
	/**
	 * The list objects below are the adapters' backing lists, so the callbacks must fill them in
	 * place and then call notifyDataSetChanged rather than replace them.
	 */
	private List<Position> positions;
	private PressAdapter pressAdapter;
	
	private List<TutoringService> tutoringServices;
	private ConversionAdapter conversionAdapter;
	
	private List<Answer> answers;
	private AnswersAdapter answersAdapter;
	
	//导师基本资料
	private TutorDetailModel tutorDetailModel;
	
	private GetTutorDetailEngine getTutorDetailEngine;
	
	private RelativeLayout rl_hisstory_item,rl_career;
	
	private List<ReviewData> reviewDatas;
	private ReviewDataAdapter reviewDataAdapter;
	//展开的简历
	private TextView tv_story,tv_story1;
	
	private ImageView img_display;
	//预约模型
	private CreateAppointmentModel createAppointmentModel; 
	
	private TolkEvaluate tolkEvaluate;
	
	
	private GetTopicEvaluationEngine getTopicEvaluationEngine;
	private GetAnswersEngine getAnswersEngine;
	private TutorAnswerModel tutorAnswerModel;
	private String advisorId;
	private TextView tv_moreandclose;
	
	private LinearLayout ll_moreandclose;
	
	private RelativeLayout rl_nodata;
	
	/**
	 * plstart and plindex are the first and last review numbers of the next page, sent as
	 * "plstart,plindex"; plnum is the total review count from the detail response.
	 */
	private int plindex=3,plstart=1,plnum=0;
	
	/**
	 * Tracks which of the two story TextViews is showing; false means tv_story is visible.
	 */
	private boolean isstoryopen=false;

	private ScrollView aboutsv;
	/**
	 * 初始化Activity
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tutordetail);
		// Order matters: initView must run before initData, which uses pager and header views, and
		// initListener must run last because it binds views inflated inside initData's pages.
		initStatus();
		initView();
		initData();
		initListener();
	}
	
	/**
	 * 初始化View
	 */
	@Override
	protected void initView() {
		initTabStrip();
		System.out.println("initviewstart");
		answer_num=(TextView) findViewById(R.id.answer_num);
		appointments_num=(TextView) findViewById(R.id.appointments_num);
		comment_num=(TextView) findViewById(R.id.comment_num);
		tv_tutorname=(TextView) findViewById(R.id.tv_tutorname);
		tv_tutorintroduction=(TextView) findViewById(R.id.tv_tutorintroduction);
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		pager=(ViewPager) findViewById(R.id.ii_viewpager);
		// With three pages and a limit of 3, every page stays attached, so the adapter's shared
		// views are not torn down during swipes.
		pager.setOffscreenPageLimit(3);
		rl_onetoone=(RelativeLayout) findViewById(R.id.rl_onetoone);
		include_loading=(LinearLayout) findViewById(R.id.include_loading);
		iv_photo=(ConnerImageView) findViewById(R.id.iv_photo);
		rl_nodata=(RelativeLayout) findViewById(R.id.rl_onetoone);
		tv_moreandclose=(TextView) findViewById(R.id.tv_moreandclose);
		rl_free_ask=(RelativeLayout) findViewById(R.id.rl_free_ask);
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void initData() {
		// The loading indicator stays up until the answers request finishes, or until any request
		// in the chain fails.
		showLoading("正在加载....");
		advisorId=getIntent().getStringExtra("advisorId");
		pagers=new ArrayList<>();
		aboutTAview=View.inflate(mActivity, R.layout.abouttutorpager, null);
		// Each page view is given a software layer before it is added to the pager.
		ViewCompat.setLayerType(aboutTAview,ViewCompat.LAYER_TYPE_SOFTWARE,null);
		rl_hisstory_item=(RelativeLayout) aboutTAview.findViewById(R.id.rl_hisstory_item);
		rl_career=(RelativeLayout) aboutTAview.findViewById(R.id.rl_career);
		img_display=(ImageView) aboutTAview.findViewById(R.id.img_display);
		tv_story=(TextView) aboutTAview.findViewById(R.id.tv_story);
		tv_story1=(TextView) aboutTAview.findViewById(R.id.tv_story1);
		lv_profess=(ScrollListView) aboutTAview.findViewById(R.id.lv_profess);
		// The career list is made non-focusable and disabled, so it just shows the positions
		// inside the about page's ScrollView.
		lv_profess.setFocusable(false);
		aboutsv=(ScrollView) aboutTAview.findViewById(R.id.aboutsv);
		lv_profess.setEnabled(false);
		answerView=View.inflate(mActivity, R.layout.answerpager, null);
		ViewCompat.setLayerType(answerView,ViewCompat.LAYER_TYPE_SOFTWARE,null);
		lv_answers=(ListView) answerView.findViewById(R.id.lv_answers);
		conversationView=View.inflate(mActivity, R.layout.conversationpager, null);
		ViewCompat.setLayerType(conversationView,ViewCompat.LAYER_TYPE_SOFTWARE,null);
		tv_convernum=(TextView) conversationView.findViewById(R.id.tv_convernum);
		lv_conversation=(ScrollListView) conversationView.findViewById(R.id.lv_conversation);
		lv_comment=(ScrollListView) conversationView.findViewById(R.id.lv_comment);
		ll_moreandclose=(LinearLayout) conversationView.findViewById(R.id.ll_moreandclose);
		ll_plbar=(LinearLayout) conversationView.findViewById(R.id.ll_plbar);
		lv_conversation.setFocusable(false);
		lv_comment.setFocusable(false);
		// List order sets the page indexes: 0 is conversations, 1 is about, 2 is answers. The tab
		// clicks and onPageSelected depend on this order.
		pagers.add(conversationView);
		pagers.add(aboutTAview);
		pagers.add(answerView);
		tutorPagerAdapter=new TutorPagerAdapter();
		pager.setAdapter(tutorPagerAdapter);
		positions=new ArrayList<Position>();
		pressAdapter=new PressAdapter(mActivity,positions);
		lv_profess.setAdapter(pressAdapter);
		aboutsv.smoothScrollTo(0, 0);
		answers=new ArrayList<Answer>();
		answersAdapter=new AnswersAdapter(mActivity,answers);
		lv_answers.setAdapter(answersAdapter);  
		tutoringServices=new ArrayList<TutoringService>();
		conversionAdapter=new ConversionAdapter(mActivity,tutoringServices);
		lv_conversation.setAdapter(conversionAdapter);
		
		reviewDatas=new ArrayList<ReviewData>();
		reviewDataAdapter=new ReviewDataAdapter(mActivity,reviewDatas);
		lv_comment.setAdapter(reviewDataAdapter);
		
		
		// The callback uses getTopicEvaluationEngine, which is assigned further down. This works
		// because execute is only called after all three engines exist.
		getTutorDetailEngine=new GetTutorDetailEngine(mActivity) {  
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				if (RESULT_SUCCEED.equals(resultMsg)) {
					tutorDetailModel=new TutorDetailModel(result);
					// The same summary goes into both story TextViews with a three-space indent;
					// the history item's click only toggles which one is visible.
					tv_story.setText("   "+tutorDetailModel.getBasicProfile().getSummary());
					tv_story1.setText("   "+tutorDetailModel.getBasicProfile().getSummary());
					tv_tutorintroduction.setText(tutorDetailModel.getBasicProfile().getHeadline());
					tv_tutorname.setText(tutorDetailModel.getBasicProfile().getFullname());
					ImageUtil.load(tutorDetailModel.getBasicProfile().getAvatarUrl(), iv_photo);
					ImageUtil.load(tutorDetailModel.getBasicProfile().getAvatarUrl(), img_display);
					answer_num.setText(tutorDetailModel.getServiceSummary().getTotalOfAnswers());
					appointments_num.setText(tutorDetailModel.getServiceSummary().getTotalOfConsultations());
					comment_num.setText(tutorDetailModel.getServiceSummary().getTotalOfReviews());
					// The review total drives review paging. parseInt throws if the total is not a
					// plain integer. With 3 or fewer reviews the "more" bar is hidden, because the
					// first page already covers up to three.
					plnum=Integer.parseInt(tutorDetailModel.getServiceSummary().getTotalOfReviews());
					if(plnum>3){
						ll_moreandclose.setVisibility(View.VISIBLE);
					}else{
						ll_moreandclose.setVisibility(View.GONE);
					}
					
					
					positions.clear();
					positions.addAll(tutorDetailModel.getPositions());
					pressAdapter.notifyDataSetChanged();
					
					tutoringServices.clear();
					tutoringServices.addAll(tutorDetailModel.getTutoringServices());
				    conversionAdapter.notifyDataSetChanged();
					// These sections become visible only after the detail data has loaded.
					rl_hisstory_item.setVisibility(View.VISIBLE);
					rl_career.setVisibility(View.VISIBLE);
					ll_plbar.setVisibility(View.VISIBLE);
					lv_conversation.setVisibility(View.VISIBLE);
					lv_comment.setVisibility(View.VISIBLE);
					// Requests the first review page "1,3", using the initial plstart and plindex.
					getTopicEvaluationEngine.execute(advisorId,plstart+","+plindex);
				} else {
					ToastUtil.getInstance().showShort("导师详情数据查询失败");
					TutorDetailstyActivity.this.dismissLoading();
				}
			}
		};
		getTopicEvaluationEngine=new GetTopicEvaluationEngine(mActivity) {  
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				if (RESULT_SUCCEED.equals(resultMsg)) {
					tolkEvaluate=new TolkEvaluate(result);
					tv_convernum.setText(tolkEvaluate.getTotal()+"条评论");
					// Appends without clearing, so each "more" click adds the next page below the
					// reviews already shown.
					reviewDatas.addAll(tolkEvaluate.getReviewDatas());
					reviewDataAdapter.notifyDataSetChanged();
					// The answers request is started only after reviews succeed, so a review
					// failure also leaves the answers page empty.
					getAnswersEngine.execute(advisorId);
				} else {
					ToastUtil.getInstance().showShort("话题数据查询失败");
					TutorDetailstyActivity.this.dismissLoading();
				}
			}
		};
 
		getAnswersEngine=new GetAnswersEngine(mActivity) {            
 			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				if (RESULT_SUCCEED.equals(resultMsg)) {
					tutorAnswerModel=new TutorAnswerModel(result);
					answers.clear();
					// A null answer list still leaves the list cleared and shown, with no rows.
					if(tutorAnswerModel.getAnswers()!=null){
						answers.addAll(tutorAnswerModel.getAnswers());
					}
					lv_answers.setVisibility(View.VISIBLE);
					answersAdapter.notifyDataSetChanged();
					TutorDetailstyActivity.this.dismissLoading();
				} else {
					rl_nodata.setVisibility(View.VISIBLE);
					ToastUtil.getInstance().showShort("问答数据查询失败");
					TutorDetailstyActivity.this.dismissLoading();
				}
			}
		};
		getTutorDetailEngine.execute(advisorId);
}

	/**
	 * 监听事件
	 */
	private void initListener() {
		/**
		 * 返回
		 */
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.finish(mActivity);
			}
		});
		
		// Tab indexes match the order of the pagers list; the page-change listener handles the
		// highlight and the underline.
		fcTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});

		tcTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});

		gpcTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Slides the underline by thirds of the screen width, from the old tab to the new
				// one. For example, with a width of 1080, going from page 0 to page 2 moves it
				// from x=0 to x=720. setFillAfter keeps it at the end position.
				TranslateAnimation animation = new TranslateAnimation(lastPosition * dm.widthPixels / 3, dm.widthPixels * position / 3, 0, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				underLine.startAnimation(animation);
				lastPosition = position;
				
				// Greys all three tabs first, then highlights only the selected one, so exactly
				// one title is blue after each change.
				fcTitle.setTextColor(Color.GRAY);
				tcTitle.setTextColor(Color.GRAY);
				gpcTitle.setTextColor(Color.GRAY);
				switch (position) {
				case 0:
					fcTitle.setTextColor(Color.parseColor("#3498db"));
					break;

				case 1:
					tcTitle.setTextColor(Color.parseColor("#3498db"));
					break;
				case 2:
					gpcTitle.setTextColor(Color.parseColor("#3498db"));
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		rl_hisstory_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two story views and flips isstoryopen, so each tap reverses
				// the previous tap.
				if(isstoryopen){
					tv_story.setVisibility(View.VISIBLE);
					tv_story1.setVisibility(View.GONE);
					isstoryopen=false;
				}else{
					tv_story.setVisibility(View.GONE);
					tv_story1.setVisibility(View.VISIBLE);
					isstoryopen=true;
				}
			}
		});
		
		rl_onetoone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tutor model is null before the detail request succeeds or after it fails, so
				// a booking needs loaded data first. The appointment model copies the advisor id,
				// profile and services out of it.
				if(tutorDetailModel==null){
					ToastUtil.getInstance().showShort("导师详情数据查询失败");
				}else if(UserInfoUtil.isLogin()){
					createAppointmentModel=new CreateAppointmentModel();
					createAppointmentModel.setAdvisorId(tutorDetailModel.getAdvisorId());
					createAppointmentModel.setBasicProfile(tutorDetailModel.getBasicProfile());
					createAppointmentModel.setTutoringServices(tutorDetailModel.getTutoringServices());
					IntentUtil.showconfirmthemeactivity(mActivity, createAppointmentModel);
				}else {
					IntentUtil.showLoginActivity(mActivity);
				}
			}
		});
		
		rl_free_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free asking needs only the advisorId from the intent, not the loaded detail, but
				// it does require a login.
				if(UserInfoUtil.isLogin()){
					IntentUtil.showCommitQuestionActivity(mActivity, advisorId);
				}else {
					IntentUtil.showLoginActivity(mActivity);
				}
			}
		});
		ll_moreandclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Moves the review window forward by three. For example, with plnum=5, the first click
			// asks for "4,6", and because 5<=6 the "more" bar hides, since no further page
			// remains.
			plstart+=3;
			plindex+=3;
			if(plnum<=plindex){
			ll_moreandclose.setVisibility(View.GONE);
					}
			getTopicEvaluationEngine.execute(advisorId,plstart+","+plindex);
			}
		});

		// Opens on the about page. The listener is already registered, so moving from page 0
		// triggers onPageSelected, which moves the underline and highlights the second tab.
		pager.setCurrentItem(1);
	
	}
	
	/**
	 * Serves the three pre-inflated page views by position; it adds and removes the same instances
	 * rather than creating new ones.
	 */
	private class TutorPagerAdapter extends PagerAdapter {
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			container.addView(view);
			return view; 
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = pagers.get(position);
			container.removeView(view);
		}

		@Override
		public int getCount() {
			// Fixed at three to match the pagers list built in initData.
			return 3;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}
		
	}
	
	/**
	 * 初始化选项卡
	 */
	private void initTabStrip() {
		underLine = (ImageView) findViewById(R.id.iv_selector);
		fcTitle = (TextView) findViewById(R.id.ii_category_fc);
		tcTitle = (TextView) findViewById(R.id.ii_category_tc);
		gpcTitle = (TextView) findViewById(R.id.ii_category_gpc);
		
		// The first tab starts highlighted because the pager starts at page 0 before initListener
		// switches it.
		fcTitle.setTextColor(Color.parseColor("#3498db"));
		
		Bitmap localBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.id_category_selector);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centers the selector bitmap within one third of the screen width. For example, with a
		// width of 1080 and a bitmap 120 wide, offset = (360 - 120) / 2 = 120.
		int offset = (dm.widthPixels / 3 - localBitmap.getWidth()) / 2;
		Matrix localMatrix = new Matrix();
		localMatrix.postTranslate(offset, 0.0F);
		underLine.setImageMatrix(localMatrix);
	}
}
