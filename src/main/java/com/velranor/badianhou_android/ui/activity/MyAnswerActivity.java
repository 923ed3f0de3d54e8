/*
 * Shows the user's answers in two swipeable tabs: one list is requested with the inprogress status
 * and one with completed. Each tab is a pre-inflated page holding a ListView, and its adapter gets
 * a list that the matching engine clears and refills from the result.data array. Loading is
 * chained: the first engine starts the second on success, and the second dismisses the loading
 * dialog, so both lists reload together on creation and on each resume. A thin indicator bar under
 * the tab labels follows the pager's scroll offset. Tapping a label switches pages, while rows and
 * the adapters' answer callback open other screens.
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
import com.velranor.badianhou_android.adapter.MyAnswerAdapter;
import com.velranor.badianhou_android.model.MyAnswerBean;
import com.velranor.badianhou_android.net.GetMyAnswerListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnswerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyAnswerAdapter.MyAnswer{
	private LinearLayout llStayAnswer;
	private LinearLayout llAlreadyEnd;
	private TextView tvStayAnswer;
	private TextView tvAlreadyEnd;
	private View stayanswer;
	private View alreadyend;
	private List<View> pagers;
	private ListView lvStayAnswer;
	private ListView lvAlreadyend;
	private MyAnswerAdapter myAnswerAdapter0;
	private MyAnswerAdapter myAnswerAdapter1;
	private ViewPager viewPager;
	private ProblemPagerAdapter pagerAdapter;
	private LinearLayout ll_line;
	LinearLayout.LayoutParams params;
	private int lastPosition = 0;
	/**
	 * Screen width in pixels, read once by initTabStrip; the indicator bar is half of it wide.
	 */
	int width;
	/**
	 * The indicator bar added to ll_line and moved by onPageScrolled.
	 */
	private View view ;
	private GetMyAnswerListEngine mGetMyAnswerListEngine0;
	private GetMyAnswerListEngine mGetMyAnswerListEngine1;
	/**
	 * Given to the adapters' constructors; the parsers clear and refill these lists in place
	 * rather than replacing them.
	 */
	private List<MyAnswerBean> ProblemBeanlist0;
	private List<MyAnswerBean> ProblemBeanlist1;
	private Gson gson;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_answer);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		llStayAnswer = (LinearLayout) findViewById(R.id.ll_stay_answer);
		llAlreadyEnd = (LinearLayout) findViewById(R.id.ll_already_end);
		tvStayAnswer = (TextView) findViewById(R.id.tv_stay_answer);
		tvAlreadyEnd = (TextView) findViewById(R.id.tv_already_end);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
	}
	
	@Override
	protected void initData() {
		mGetMyAnswerListEngine0 = new GetMyAnswerListEngine(mActivity) {

			@Override
			public void onEngineComplete(String jsonString) {
				String resultMsg = verifyResult(jsonString);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// The completed list is only requested after the in-progress one succeeds.
						// On failure the dialog is dismissed below instead, since the second
						// engine never runs.
						mGetMyAnswerListEngine1.execute("1,9999", "", "completed");
						parserData(jsonString);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String jsonString) throws JSONException {
				JSONObject o = new JSONObject(jsonString);
				JSONArray jsonArray = o.getJSONObject("result").getJSONArray(
						"data");
				MyAnswerBean bean = new MyAnswerBean();
				// Clearing before adding means an empty data array still empties the tab, along
				// with a no-more-data toast.
				ProblemBeanlist0.clear();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						bean = gson.fromJson(jsonArray.get(i).toString(),
								MyAnswerBean.class);
						ProblemBeanlist0.add(bean);
					}
				} else {
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList0();
			}
		};
		mGetMyAnswerListEngine1 = new GetMyAnswerListEngine(mActivity) {

			@Override
			public void onEngineComplete(String jsonString) {
				String resultMsg = verifyResult(jsonString);
				// Dismisses the dialog opened before the first request, ending the chain whatever
				// the outcome.
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(jsonString);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String jsonString) throws JSONException {
				JSONObject o = new JSONObject(jsonString);
				JSONArray jsonArray = o.getJSONObject("result").getJSONArray(
						"data");
				MyAnswerBean bean = new MyAnswerBean();
				ProblemBeanlist1.clear();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						bean = gson.fromJson(jsonArray.get(i).toString(),
								MyAnswerBean.class);
						ProblemBeanlist1.add(bean);
					}
				} else {
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList1();
			}
		};
		
		// Must run before the page listener is attached, because onPageScrolled uses the indicator
		// view and width set up here.
		initTabStrip();
		// Gson and both lists are created before the first execute call below, which the engine
		// callbacks and adapters need.
		gson = new Gson();
		pagers = new ArrayList<View>();
		ProblemBeanlist0 = new ArrayList<MyAnswerBean>();
		ProblemBeanlist1 = new ArrayList<MyAnswerBean>();
		llStayAnswer.setOnClickListener(this);
		llAlreadyEnd.setOnClickListener(this);
		
		stayanswer = View.inflate(mActivity, R.layout.pager_stayanswer, null);
		lvStayAnswer = (ListView) stayanswer.findViewById(R.id.lv_problem);
		myAnswerAdapter0 = new MyAnswerAdapter(mActivity, ProblemBeanlist0);
		myAnswerAdapter0.setindex(1);
		myAnswerAdapter0.setMyAnswer(this);
		lvStayAnswer.setAdapter(myAnswerAdapter0);
		lvStayAnswer.setOnItemClickListener(this);
		// Page order is 0 for in-progress and 1 for completed, matching the tab indices used by
		// onClick and changeTab.
		pagers.add(stayanswer);
		
		alreadyend = View.inflate(mActivity, R.layout.pager_alreadyend, null);
		lvAlreadyend = (ListView) alreadyend.findViewById(R.id.lv_problem);
		myAnswerAdapter1 = new MyAnswerAdapter(mActivity, ProblemBeanlist1);
		myAnswerAdapter1.setindex(2);
		myAnswerAdapter1.setMyAnswer(this);
		lvAlreadyend.setAdapter(myAnswerAdapter1);
		lvAlreadyend.setOnItemClickListener(this);
		pagers.add(alreadyend);
		
		pagerAdapter = new ProblemPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
						 params = (LinearLayout.LayoutParams) view.getLayoutParams();
						 // The bar is half the screen wide, so its left margin is half the width
						 // times the fractional page. With width 1080, position 0 and offset 0.5,
						 // it sits at 270 pixels; at page 1 it reaches 540.
						 params.leftMargin = (int) ((width /2) * (position + positionOffset));
						 view.setLayoutParams(params);
			}

			@Override
			public void onPageSelected(int arg0) {
				// Only pages 0 and 1 exist, so these two cases cover every selection.
				switch (arg0){
				case 0:
					changeTab(0);
					break;
				case 1:
					changeTab(1);
					break;
				}
			}

		});
		// Highlights the first tab at start, since onPageSelected is not called for the initial
		// page.
		changeTab(0);
		showLoading("加载中...");
		mGetMyAnswerListEngine0.execute("1,9999", "", "inprogress");
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.ll_stay_answer :
			viewPager.setCurrentItem(0);
			break;
		case R.id.ll_already_end :
			viewPager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * Colors the selected tab's label with the theme color and the other label with the shallow
	 * gray.
	 */
	private void changeTab(int index) {
		int colorN = getResources()
				.getColor(R.color.gray_shallow);
		int colorS = getResources().getColor(R.color.theme);

		tvStayAnswer.setTextColor(index == 0 ? colorS : colorN);
		tvAlreadyEnd.setTextColor(index == 1 ? colorS : colorN);
	}
	private void updateList0() {
		myAnswerAdapter0.notifyDataSetChanged();
	}
	private void updateList1() {
		myAnswerAdapter1.notifyDataSetChanged();
	}
	private void initTabStrip() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		view = new View(this);
		view.setBackgroundColor(Color.parseColor("#3498DB"));
		params = new LinearLayout.LayoutParams(
				(int) width / 2, dip2px(mActivity, 2));
		view.setLayoutParams(params);
		ll_line.addView(view);
	}
	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. At density 1.5,
	 * 2 dp gives 3.0 + 0.5 = 3.5, so 3; at density 3.0 it gives 6.5, so 6.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Serves the two pre-inflated pages by position, adding and removing the same View objects
	 * instead of creating new ones. Because instantiateItem returns the view itself,
	 * isViewFromObject is an identity check.
	 */
	private class ProblemPagerAdapter extends PagerAdapter {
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads both lists through the chained engines each time the screen resumes.
		mGetMyAnswerListEngine0.execute("1,9999", "", "inprogress");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row from whichever list was tapped, since both adapters are set up with
		// MyAnswerBean lists.
		MyAnswerBean b = (MyAnswerBean) parent.getAdapter().getItem(position);
		IntentUtil.showAnswerDetailActivity(0, mActivity, b.getQuestionId(), b.getAnswerId());
	}

	/**
	 * Called back by either adapter through setMyAnswer, opening the answer screen for that
	 * question id.
	 */
	@Override
	public void answer(String qId) {
		IntentUtil.showImmediatelyAnswerActivity(mActivity, qId);
	}

}
