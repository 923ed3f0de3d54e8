/*
 * Lists the user's questions on two ViewPager pages, in progress and completed, each a ListView
 * backed by its own bean list and adapter. Two list requests run one after another: the
 * in-progress reply starts the completed request, and that second reply closes the loading dialog.
 * Tab labels and a half-width indicator strip under them follow page changes and scrolling, and
 * tab clicks switch pages. Tapping a question on either page fetches its details and opens the
 * answer detail screen with its first answer, if any.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.ProblemAdapter;
import com.velranor.badianhou_android.model.ProblemBean;
import com.velranor.badianhou_android.net.GetMyQuestionListEngine;
import com.velranor.badianhou_android.net.GetQuestionsDetailEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题列表
 */
public class MyProblemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


	private TextView tvStayAnswer;
	private TextView tvAlreadyEnd;
	private LinearLayout llStayAnswer;
	private LinearLayout llAlreadyEnd;
	private ViewPager viewPager;
	/**
	 * The two page views, index 0 in progress and 1 completed. The pager adapter serves these same
	 * instances, so each list keeps its state when its page is removed and added back.
	 */
	private List<View> pagers;
	private ProblemPagerAdapter pagerAdapter;
	private ListView lvStayAnswer;
	private ListView lvAlreadyend;
	private ProblemAdapter problemAdapter0;
	private ProblemAdapter problemAdapter1;
	/**
	 * Appended to in place by the matching engine's parser; the adapter holds this same list.
	 */
	private List<ProblemBean> ProblemBeanlist0;
	private List<ProblemBean> ProblemBeanlist1;
	private Gson gson;
	private View stayanswer;
	private View alreadyend;
	private GetMyQuestionListEngine mGetMyQuestionListEngine0;
	private GetMyQuestionListEngine mGetMyQuestionListEngine1;
	private LinearLayout ll_line;
	/**
	 * Indicator strip under the tabs, created in initTabStrip; its left margin tracks page
	 * scrolling.
	 */
	private View view;
	//屏幕宽度
	int width;
	LinearLayout.LayoutParams params;
	private int lastPosition=0;
	private GetQuestionsDetailEngine mGetQuestionsDetailEngine;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_problem);
		initStatus(getResources().getString(R.color.theme));

		// initView must come first because initData uses the layouts and the ll_line container
		// found there.
		initView();
		initData();
	}

	@Override
	protected void initView() {

		llStayAnswer = (LinearLayout) findViewById(R.id.ll_stay_answer);
		llAlreadyEnd = (LinearLayout) findViewById(R.id.ll_already_end);
		tvStayAnswer = (TextView) findViewById(R.id.tv_stay_answer);
		tvAlreadyEnd = (TextView) findViewById(R.id.tv_already_end);
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		ll_line=(LinearLayout)findViewById(R.id.ll_line);

	}

	@Override
	protected void initData() {

		mGetQuestionsDetailEngine = new GetQuestionsDetailEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						JSONObject job=new JSONObject(result).getJSONObject("result");
						String questionId=job.getJSONObject("question").getString("questionId");
						JSONArray jsonArray=job.getJSONArray("answers");
						// With no answers the detail screen is opened with an empty answer id;
						// otherwise the first answer's id is used.
						String answerId="";
						if (jsonArray!=null&&jsonArray.length()>0){
							answerId=jsonArray.getJSONObject(0).getString("answerId");
						}
						IntentUtil.showAnswerDetailActivity(0, mActivity,questionId,answerId);
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}

		};


		mGetMyQuestionListEngine1 = new GetMyQuestionListEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// This is the last request in the chain, so it always hides the loading dialog,
				// whether parsing succeeds or not.
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}

			/**
			 * 解析数据
			 * 
			 * @param result
			 * @throws JSONException
			 */
			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				JSONObject job = jo.getJSONObject("result");
				JSONArray jarr = job.getJSONArray("data");

				ProblemBean bean = new ProblemBean();
				if (jarr != null && jarr.length() > 0) {
					for (int i = 0; i < jarr.length(); i++) {
						bean = gson.fromJson(jarr.get(i).toString(),ProblemBean.class);
						ProblemBeanlist1.add(bean);
					}
				} else {
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				// The adapter is notified even when the array is empty.
				updateList1();
			}
		};

		mGetMyQuestionListEngine0 = new GetMyQuestionListEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// No dismissLoading on success here: the dialog stays up until the completed
				// request, started below, returns.
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The completed request is started before this reply is parsed, so it
						// still runs if parsing throws.
						mGetMyQuestionListEngine1.execute("1,9999", "", "completed");
						parserData(result);
					}else{
						dismissLoading();
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}

			/**
			 * 解析数据
			 * 
			 * @param result
			 * @throws JSONException
			 */
			private void parserData(String result) throws JSONException {
				JSONObject jo = new JSONObject(result);
				JSONObject job = jo.getJSONObject("result");
				JSONArray jarr = job.getJSONArray("data");

				ProblemBean bean = new ProblemBean();
				if (jarr != null && jarr.length() > 0) {
					for (int i = 0; i < jarr.length(); i++) {
						bean = gson.fromJson(jarr.get(i).toString(),ProblemBean.class);
						ProblemBeanlist0.add(bean);
					}
				} else {
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList0();
			}

		};
		
		// Must run before the page listener can fire, since onPageScrolled reads the indicator
		// view and the width set here.
		initTabStrip();
		gson = new Gson();

		pagers = new ArrayList<>();
		ProblemBeanlist0 = new ArrayList<>();
		ProblemBeanlist1 = new ArrayList<>();
		llStayAnswer.setOnClickListener(this);
		llAlreadyEnd.setOnClickListener(this);

		stayanswer = View.inflate(mActivity, R.layout.pager_stayanswer, null);
		lvStayAnswer = (ListView) stayanswer.findViewById(R.id.lv_problem);

		problemAdapter0 = new ProblemAdapter(mActivity, ProblemBeanlist0);
		lvStayAnswer.setAdapter(problemAdapter0);
		lvStayAnswer.setOnItemClickListener(this);
		// Pages are added in tab order, matching the indices used by changeTab and onClick.
		pagers.add(stayanswer);

		alreadyend = View.inflate(mActivity, R.layout.pager_alreadyend, null);
		lvAlreadyend = (ListView) alreadyend.findViewById(R.id.lv_problem);

		problemAdapter1 = new ProblemAdapter(mActivity, ProblemBeanlist1);
		lvAlreadyend.setAdapter(problemAdapter1);
		lvAlreadyend.setOnItemClickListener(this);
		pagers.add(alreadyend);

		pagerAdapter = new ProblemPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					changeTab(0);
					break;
				case 1:
					changeTab(1);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				params=(LinearLayout.LayoutParams) view.getLayoutParams();
				// Moves the strip half a screen per page. With a 1080-pixel-wide screen, position
				// 0 at offset 0.5 gives a 270-pixel margin, and resting on page 1 gives 540.
				params.leftMargin= (int) ((position+positionOffset) * (width/2));
				view.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Colors the first tab at start, matching the pager's initial page.
		changeTab(0);

		showLoading("加载中...");
		mGetMyQuestionListEngine0.execute("1,9999", "", "inprogress");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_stay_answer:
			// Changing the page triggers onPageSelected, which recolors the tabs.
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_already_end:
			viewPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}
	
	/**
	 * The selected tab gets the theme color and the other the shallow gray; index 0 is in
	 * progress, 1 completed.
	 */
	private void changeTab(int index) {
		int colorN = getResources().getColor(R.color.gray_shallow);
		int ColorS = getResources().getColor(R.color.theme);
		tvStayAnswer.setTextColor(index == 0 ? ColorS : colorN);
		tvAlreadyEnd.setTextColor(index == 1 ? ColorS : colorN);
	}

	private void updateList0() {
		problemAdapter0.notifyDataSetChanged();
	}

	private void updateList1() {
		problemAdapter1.notifyDataSetChanged();
	}

	private class ProblemPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {// 将条目定义view填充到
																			// viewpager
			View view = pagers.get(position);
			// Adds the stored page view and returns it as the page key, which isViewFromObject
			// compares by identity.
			container.addView(view);
			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {// 将条目定义
																					// view从
																					// viewpager中移出
			View view = pagers.get(position);
			// Only detaches the view; it stays in pagers for reuse.
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private void initTabStrip(){        
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width=dm.widthPixels;
        
        view=new View(this);
        view.setBackgroundColor(Color.parseColor("#3498DB"));
        // Half the screen wide, one strip width per tab, and 2 dp tall.
        params=new LinearLayout.LayoutParams(width/2,dip2px(mActivity, 2));
        view.setLayoutParams(params);
        ll_line.addView(view);
    }
	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncation: 2 dp at density 1.5 is 3.5,
	 * giving 3.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProblemBean bean = (ProblemBean) parent.getAdapter().getItem(position);
		// The loading dialog is hidden by the detail engine's callback.
		showLoading("加载中...");
		mGetQuestionsDetailEngine.execute(bean.getQuestionId());
		
	}

}
