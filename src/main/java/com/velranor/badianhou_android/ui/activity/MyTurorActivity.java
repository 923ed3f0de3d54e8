/*
 * Shows two tabbed lists of SubscribeBean records fetched with the "advisee" argument: page 0 from
 * an "inprogress" request and page 1 from a "completed" request. initData wires two
 * GetSubscribeListEngine callbacks that clear and refill subscribeBeanlist0 and subscribeBeanlist1
 * and then notify their SubscribeAdapter instances. The completed request is chained from a
 * successful in-progress response, so one loading dialog covers both requests. Swipes and tab taps
 * both go through the ViewPager, whose listener recolors the labels and moves a half-width
 * indicator strip.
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
import com.velranor.badianhou_android.adapter.SubscribeAdapter;
import com.velranor.badianhou_android.model.SubscribeBean;
import com.velranor.badianhou_android.net.GetSubscribeListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTurorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Must exist before the first execute call at the end of initData, because both parse
	 * callbacks use it.
	 */
	private Gson gson;
	private ViewPager viewPager;
	private LinearLayout llUnderway;
	private LinearLayout llAlreadyEnd;

	private TextView tvUnderway, tvAlreadyEnd;
	private LinearLayout ll_line;
	private View underway, alreadyend;
	// 进行中
	private ListView lvUnderway;
	private ListView lvAlreadyend;

	private SubscribePagerAdapter pagerAdapter;
	// 要添加进viewpager所有子view 个数不固定
	private List<View> pagers;
	// 存放用户数据
	private List<SubscribeBean> subscribeBeanlist0;
	private List<SubscribeBean> subscribeBeanlist1;
	// 用户列表adapter
	private SubscribeAdapter subscribeAdapter0;
	private SubscribeAdapter subscribeAdapter1;

	private int lastPosition = 0;
	// 请求获取数据的借口
	private GetSubscribeListEngine mGetSubscribeListEngine1;
	private GetSubscribeListEngine mGetSubscribeListEngine0;

	/**
	 * Screen width in pixels from initTabStrip, which sets the indicator's width and the distance
	 * it moves per page.
	 */
	int width;
	/**
	 * The indicator strip view that initTabStrip adds under the tabs.
	 */
	private View view;
	LinearLayout.LayoutParams params;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// initData depends on initView having found ll_line, because initTabStrip adds the
		// indicator to it.
		setContentView(R.layout.activity_my_tutor);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		llUnderway = (LinearLayout) findViewById(R.id.ll_underway);
		llAlreadyEnd = (LinearLayout) findViewById(R.id.ll_already_end);
		tvUnderway = (TextView) findViewById(R.id.tv_underway);
		tvAlreadyEnd = (TextView) findViewById(R.id.tv_already_end);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		ll_line = (LinearLayout) findViewById(R.id.ll_line);
	}

	@Override
	protected void initData() {
		mGetSubscribeListEngine1 = new GetSubscribeListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// As the end of the request chain, this callback closes the dialog on success, on
				// error and on a parse failure.
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
					} else {
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}

			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				SubscribeBean subscribeBean = new SubscribeBean();
				// Clearing first means an empty or missing-rows result leaves the page empty, and
				// updateList1 refreshes the list either way.
				subscribeBeanlist1.clear();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						subscribeBean = gson.fromJson(jsonArray.get(i)
								.toString(), SubscribeBean.class);
						subscribeBeanlist1.add(subscribeBean);
					}
				} else {
					// 没有加载到更多信息
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList1();
			}

		};

		mGetSubscribeListEngine0 = new GetSubscribeListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);

				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// Fired before parsing, and the dialog stays open so that this second
						// callback can close it.
						mGetSubscribeListEngine1.execute("completed", "advisee");// 获取已结束的数据
						parserData(result);
					} else {
						// On failure the chain stops here, so this branch must close the dialog
						// itself.
						dismissLoading();
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoading();
					ToastUtil.getInstance().showShort("数据解析失败");
				}

			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				SubscribeBean subscribeBean = new SubscribeBean();
				subscribeBeanlist0.clear();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						subscribeBean = gson.fromJson(jsonArray.get(i)
								.toString(), SubscribeBean.class);
						subscribeBeanlist0.add(subscribeBean);
					}
				} else {
					// 没有加载到更多信息
					ToastUtil.getInstance().showShort("没有更多信息");
				}
				updateList0();
			}

		};

		initTabStrip();
		gson = new Gson();
		pagers = new ArrayList<View>();

		subscribeBeanlist0 = new ArrayList<SubscribeBean>();
		subscribeBeanlist1 = new ArrayList<SubscribeBean>();

		llUnderway.setOnClickListener(this);
		llAlreadyEnd.setOnClickListener(this);

		underway = View.inflate(mActivity, R.layout.pager_stayanswer, null);
		lvUnderway = (ListView) underway.findViewById(R.id.lv_problem);
		subscribeAdapter0 = new SubscribeAdapter(mActivity, subscribeBeanlist0);
		lvUnderway.setAdapter(subscribeAdapter0);
		lvUnderway.setOnItemClickListener(this);
		pagers.add(underway);

		alreadyend = View.inflate(mActivity, R.layout.pager_alreadyend, null);
		lvAlreadyend = (ListView) alreadyend.findViewById(R.id.lv_problem);
		subscribeAdapter1 = new SubscribeAdapter(mActivity, subscribeBeanlist1);
		lvAlreadyend.setAdapter(subscribeAdapter1);
		lvAlreadyend.setOnItemClickListener(this);
		pagers.add(alreadyend);

		// 加载viewpager 适配器
		pagerAdapter = new SubscribePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// onClick only calls setCurrentItem, so the label colors are updated by onPageSelected
		// here for both taps and swipes.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case 0:
					changeTab(0);
					break;
				case 1:
					changeTab(1);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Reads the strip's current layout params back each time and shifts them by half a
				// screen per page: with width 720, position 1 and offset 0 this gives 360 px,
				// which puts the strip under the second tab.
				params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.leftMargin = (int) (width / 2 * (arg0 + arg1));
				view.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Highlights the in-progress tab before any data arrives.
		changeTab(0);// 默认为进行中的订阅

		showLoading("加载中...");
		// First fetch of the in-progress list; its success callback triggers the completed list.
		mGetSubscribeListEngine0.execute("inprogress", "advisee");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on each return to the foreground, which also reloads the completed list
		// through the chain.
		mGetSubscribeListEngine0.execute("inprogress", "advisee");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_already_end:
			viewPager.setCurrentItem(1);
			break;
		case R.id.ll_underway:
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	// 更新问题列表
	private void updateList0() {
		subscribeAdapter0.notifyDataSetChanged();
	}

	// 更新问题列表
	private void updateList1() {
		subscribeAdapter1.notifyDataSetChanged();
	}

	// 处理tab栏界面效果
	private void changeTab(int i) {
		// Page i's label uses the theme color and the other uses gray; an index outside 0 and 1
		// grays both.
		int posi = getResources().getColor(R.color.gray_shallow);
		int posit = getResources().getColor(R.color.theme);
		tvUnderway.setTextColor(i == 0 ? posit : posi);
		tvAlreadyEnd.setTextColor(i == 1 ? posit : posi);
	}

	private void initTabStrip() {
		// 获取屏幕分辩率
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		view = new View(this);
		// 设置指示条颜色
		view.setBackgroundColor(Color.parseColor("#3498DB"));
		// Half the screen wide to cover one of the two tabs, and 2 dp tall converted to pixels.
		params = new LinearLayout.LayoutParams(width / 2, dip2px(mActivity, 2));
		view.setLayoutParams(params);
		ll_line.addView(view);
	}

	// dp 转 px
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel by adding 0.5 before truncating: 2 dp at density 1.5 gives
		// 3.0 + 0.5 = 3.5, cast to 3.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The row comes from the clicked list's adapter, so this handler works for both pages, and
		// its consultation id opens the detail screen.
		SubscribeBean subscribeBean = (SubscribeBean) arg0.getAdapter().getItem(arg2);
		IntentUtil.showMyTutorDetailsActivity(mActivity,subscribeBean.getConsultationId() );
	}

	// 自定义viewpager适配器
	private class SubscribePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored page view and returns it as the key that isViewFromObject compares.
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = pagers.get(position);
			// Removes the view from the container but keeps it in pagers for later reuse.
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

}
