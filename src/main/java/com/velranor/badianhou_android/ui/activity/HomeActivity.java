/*
 * Hosts the four-tab main screen, where tab presses, a stored push notification and an internal
 * broadcast all swap fragments through changeFragment and recolor the tab bar through changeTab.
 * On creation it also refreshes cached reference data through a chain of requests. When a
 * timestamp is already stored, a cache check runs first and only a true flag starts the chain;
 * otherwise the industry list is requested at once. Countries, talk tags, the normal and advisor
 * topic classifications, topics and time zones then follow, each started by the previous step's
 * verified result, with provinces requested from the country step. Each parsed list is written to
 * the local cache on its own background thread, and the later steps save a new cache timestamp.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.IndustryBean;
import com.velranor.badianhou_android.model.NationBean;
import com.velranor.badianhou_android.model.ProvinceBean;
import com.velranor.badianhou_android.model.ThemeClassifyBean;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.model.TolkTagBean;
import com.velranor.badianhou_android.model.TopicBean;
import com.velranor.badianhou_android.net.CheckBufferEngine;
import com.velranor.badianhou_android.net.GetBusinessListEngine;
import com.velranor.badianhou_android.net.GetCountryListEngine;
import com.velranor.badianhou_android.net.GetProvinceListEngine;
import com.velranor.badianhou_android.net.GetServiceEngine;
import com.velranor.badianhou_android.net.GetThemeClassifyEngine;
import com.velranor.badianhou_android.net.GetTimeplEngine;
import com.velranor.badianhou_android.net.GetTolkTagEngine;
import com.velranor.badianhou_android.net.GetTopicListEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.BaseFragment;
import com.velranor.badianhou_android.ui.fragment.AnswerFragment;
import com.velranor.badianhou_android.ui.fragment.HomeFragment;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.ui.fragment.TeacherFragment;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.SystemBarTintManager;
import com.velranor.badianhou_android.utils.TimeUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UpDateCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页界面
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	public static String ACTION_PAY_SUCCEED = "ACTION_PAY_SUCCEED";
	
	/**
	 * Action that PushReceiver is registered for; receiving it makes the activity handle the
	 * notification string stored in preferences.
	 */
	public static String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
	public static String KEY_MESSAGE = "KEY_MESSAGE";
	public static String KEY_EXTRAS = "KEY_EXTRAS";
	
	private String TAG = "HomeActivity";
	private SystemBarTintManager tintManager;

	private TextView mBt1;
	private TextView mBt2;
	private TextView mBt3;
	private TextView mBt4;
	private View view_v;
	private LinearLayout tab_container;

	private ImageView imgBg;

	private GetProvinceListEngine mGetProvinceListEngine;
	private GetThemeClassifyEngine mGetThemeClassifyEngine;
	/**
	 * Fetches the advisor topic classification; it is started only from the normal classification
	 * step, with the argument "advisor".
	 */
	private GetThemeClassifyEngine mGetThemeClassifyEngine1;
	private GetTimeplEngine mGetTimeplEngine;
	private GetBusinessListEngine mGetBusinessListEngine;
	private GetCountryListEngine mGetCountryListEngine;
	private GetTolkTagEngine mGetTolkTagEngine;
	private GetTopicListEngine mGetTopicListEngine;
	private CheckBufferEngine mCheckBufferEngine;
	private GetServiceEngine mGetServiceEngine;

	/**
	 * Registered in initData and unregistered in onDestroy, where the field is nulled so that it
	 * is unregistered once.
	 */
	private InnerReceiver innerReceiver;
	
	private BaseFragment showFragment;
	/**
	 * Becomes true once the service phone number has been parsed, which stops onResume from
	 * requesting it again.
	 */
	private boolean isNew = false;

	private Gson gson;
	/**
	 * Marker string from the cache-check response; it stays null when no check ran because no
	 * timestamp was stored.
	 */
	private String checkBuffer;
	
	private PushReceiver pushReceiver;
	
	/**不兼容*/
	public static final int NOT_COMPATIBLE = 0;
	/**兼容*/
	public static final int COMPATIBLE = 1;
	
	
	/**
	 * Number dialed by dialogPositiveCallback until GetServiceEngine replaces it with the server's
	 * phoneNumber.
	 */
	private String servicePhone = "400-123-4567";
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// The layout must be set before initView looks up its views, and initView must run before
		// changeTab, which colors the tab views.
		setContentView(R.layout.activity_home);

		// Static reference to the live home screen; onDestroy clears it only if it still points at
		// this instance.
		GlobelValue.home = this;
		tintManager = new SystemBarTintManager(mActivity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);

		tintManager.setTintColor(Color.parseColor(getResources().getString(
				R.color.theme)));
		initlayout();
		initView();
		initData();
		
		// The home tab is shown first, so that a pending notification handled just after can
		// switch to another tab.
		changeFragment(HomeFragment.class);
		changeTab(1);
		
		receiveNotification();
		
		isAddActivity = false;
		
		isRun = true;
		// The JPush registration id is kept in GlobelValue.registration_id for use outside this
		// class.
		String Rid = JPushInterface.getRegistrationID(mActivity);
		System.out.println("Rid="+Rid);
		
		GlobelValue.registration_id = Rid;
	}

	public void hideBottom() {
		tab_container.setVisibility(View.GONE);
		view_v.setVisibility(View.GONE);
	}

	public void displayBottom() {
		tab_container.setVisibility(View.VISIBLE);
		view_v.setVisibility(View.VISIBLE);
	}

	/**
	 * Black status bar with the background image removed from layout (GONE), unlike
	 * setStatus(String), which keeps its space (INVISIBLE).
	 */
	public void setStatus() {
		tintManager.setTintColor(Color.parseColor("#FF000000"));
		imgBg.setVisibility(View.GONE);
	}

	/**
	 * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	 * IllegalArgumentException for anything it cannot parse.
	 */
	public void setStatus(String color) {
		tintManager.setTintColor(Color.parseColor(color));
		imgBg.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		view_v = findViewById(R.id.view_v);
		tab_container = (LinearLayout) findViewById(R.id.tab_container);
		
		mBt1 = (TextView) findViewById(R.id.tab_bt_1);
		mBt2 = (TextView) findViewById(R.id.tab_bt_2);
		mBt3 = (TextView) findViewById(R.id.tab_bt_3);
		mBt4 = (TextView) findViewById(R.id.tab_bt_4);
		
		imgBg = (ImageView) findViewById(R.id.img_bg);

		mBt1.setOnClickListener(this);
		mBt2.setOnClickListener(this);
		mBt3.setOnClickListener(this);
		mBt4.setOnClickListener(this);

	}

	@Override
	protected void initData() {

		/**
		 * 获取省份
		 */
		mGetProvinceListEngine = new GetProvinceListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				try {
					// The province response is parsed without verifyResult and as a bare JSON
					// array, not an object with a "result" field.
					parserData(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.getInstance().showShort("数据解析失败");
				}
			}

			private void parserData(String result) throws JSONException {
				if (!TextUtils.isEmpty(result)) {
					JSONArray jsonArray = new JSONArray(result);
					ProvinceBean myBean = new ProvinceBean();
					final List<ProvinceBean> list = new ArrayList<ProvinceBean>();
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							ProvinceBean bean = gson.fromJson(jsonArray
									.getJSONObject(i).toString(),
									ProvinceBean.class);
							list.add(bean);
						}
						// Cache writes run on a new thread so the callback returns without waiting
						// on storage; the list is final so the thread can capture it.
						new Thread() {
							@Override
							public void run() {
								UpDateCacheUtil.upDateProvince(mActivity, list);
							}
						}.start();
					}
				}
			}
		};

		// Fetches the customer service phone number; it is started from onResume, not from the
		// data chain.
		mGetServiceEngine = new GetServiceEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				// A null result skips parsing and falls through to dismissLoading and a toast with
				// the empty message.
				String resultMsg = "";
				if (result != null) {
					try {

						JSONObject jb = new JSONObject(result);
						servicePhone = jb.getString("phoneNumber");
						isNew = true;
						return;

					} catch (JSONException e) {
						e.printStackTrace();
						resultMsg = "数据解析失败";
					}
				}
				dismissLoading();
				ToastUtil.getInstance().showShort(resultMsg);
			}

		};
		
		/**
		 * 获取话题分类(顾问)
		 */
		mGetThemeClassifyEngine1 = new GetThemeClassifyEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// 获取话题列表
						mGetTopicListEngine.execute();
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				ThemeClassifyBean myBean = new ThemeClassifyBean();
				final List<ThemeClassifyBean> list = new ArrayList<ThemeClassifyBean>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ThemeClassifyBean bean = gson.fromJson(jsonArray
								.get(i).toString(), ThemeClassifyBean.class);
						list.add(bean);
					}
					new Thread() {
						@Override
						public void run() {
							UpDateCacheUtil.upDateThemeClassify1(mActivity,
									list);
						}
					}.start();
				}

			}
		};

		/**
		 * 获取话题分类(普通)
		 */
		mGetThemeClassifyEngine = new GetThemeClassifyEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				ThemeClassifyBean myBean = new ThemeClassifyBean();
				final List<ThemeClassifyBean> list = new ArrayList<ThemeClassifyBean>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ThemeClassifyBean bean = gson.fromJson(jsonArray
								.get(i).toString(), ThemeClassifyBean.class);
						list.add(bean);
					}
					new Thread() {
						@Override
						public void run() {
							// The advisor classification request is started from this thread after
							// the cache write, so it runs only when the normal classification list
							// is non-empty.
							UpDateCacheUtil.upDateThemeClassify(mActivity,
									list);
							mGetThemeClassifyEngine1.execute("advisor");
						}
					}.start();
				}

			}
		};

		/**
		 * 获取时区
		 */
		mGetTimeplEngine = new GetTimeplEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				TimeZoneBean myBean = new TimeZoneBean();
				final List<TimeZoneBean> list = new ArrayList<TimeZoneBean>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						TimeZoneBean bean = gson.fromJson(
								jsonArray.get(i).toString(), TimeZoneBean.class);
						list.add(bean);
					}
					new Thread() {
						@Override
						public void run() {
							UpDateCacheUtil.upDateTimeZone(mActivity, list);
						}
					}.start();
				}
				// Records the cache time once the time zone list, the last step of the chain, is
				// parsed, unless the cache check supplied a marker.
				if (TextUtils.isEmpty(checkBuffer)) {
					SPUtil.getInstance().saveTimestamp(TimeUtil.getTimestamp());
				}
			}
		};

		/**
		 * 获取谈话标签
		 */
		mGetTolkTagEngine = new GetTolkTagEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// 获取话题分类
						mGetThemeClassifyEngine.execute("");
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				TolkTagBean myBean = new TolkTagBean();
				final List<TolkTagBean> list = new ArrayList<TolkTagBean>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						TolkTagBean bean = gson.fromJson(jsonArray.get(i)
								.toString(), TolkTagBean.class);
						list.add(bean);
					}
					new Thread() {
						@Override
						public void run() {
							UpDateCacheUtil.upDateTolkTag(mActivity, list);
						}
					}.start();
				}

			}
		};

		/**
		 * 获取话题列表接口
		 */
		mGetTopicListEngine = new GetTopicListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// 获取时区
						mGetTimeplEngine.execute();
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}

			private void parserData(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				TopicBean myBean = new TopicBean();
				final List<TopicBean> list = new ArrayList<TopicBean>();
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						TopicBean bean = gson.fromJson(jsonArray.get(i)
								.toString(), TopicBean.class);
						list.add(bean);
					}
					new Thread() {
						@Override
						public void run() {
							UpDateCacheUtil.upDateTopic(mActivity, list);
						}
					}.start();
				}

				// An empty marker means the current time is saved; any other value is saved as
				// given, so the server's marker becomes the next cache check's timestamp.
				if ("".equals(checkBuffer)) {
					SPUtil.getInstance().saveTimestamp(TimeUtil.getTimestamp());
				} else {
					SPUtil.getInstance().saveTimestamp(checkBuffer);
				}
			}
		};

		/**
		 * 获取国家
		 */
		mGetCountryListEngine = new GetCountryListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// 获取标签
						mGetTolkTagEngine.execute("");

						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						NationBean myBean = new NationBean();
						final List<NationBean> list = new ArrayList<NationBean>();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								NationBean bean = gson.fromJson(jsonArray
										.getJSONObject(i).toString(),
										NationBean.class);
								list.add(bean);
							}
							new Thread() {
								@Override
								public void run() {
									UpDateCacheUtil.upDateNation(mActivity,
											list);
								}
							}.start();
						}

						// Provinces are requested for the first country in the response only,
						// using its getCoutryCode; an empty list requests none.
						if (!list.isEmpty()) {
							mGetProvinceListEngine.execute(list.get(0)
									.getCoutryCode());
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};

		/**
		 * 获取行业
		 */
		mGetBusinessListEngine = new GetBusinessListEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						// 获取国家
						mGetCountryListEngine.execute();

						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						IndustryBean myBean = new IndustryBean();
						final List<IndustryBean> list = new ArrayList<IndustryBean>();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								IndustryBean bean = gson.fromJson(jsonArray
										.getJSONObject(i).toString(),
										IndustryBean.class);
								list.add(bean);
							}
							new Thread() {
								@Override
								public void run() {
									UpDateCacheUtil.upDateIndustry(mActivity,
											list);
								}
							}.start();
						}
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};

		/**
		 * 验证缓存有效性
		 */
		mCheckBufferEngine = new CheckBufferEngine(mActivity) {
			@Override
			public void onEngineComplete(String result) {
				// A null result or a parse error ends the chain silently; checkBuffer is assigned
				// before the flag is tested, so it is set even when the flag is false.
				if (result != null)
					try {
						JSONObject jb = new JSONObject(result);
						boolean flag = jb.getBoolean("flag");
						checkBuffer = jb.getString("checkBuffer");
						// A false flag means the cached data is kept and nothing further is
						// requested.
						if (flag) {
							// 获取行业
							mGetBusinessListEngine.execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		};

		// gson must exist before any engine callback parses; the requests are started just below,
		// after it is created.
		gson = new Gson();
		String timestamp = SPUtil.getInstance().getTimestamp();
		// An empty stored timestamp means no cache has been recorded yet, so the chain starts
		// without a validity check.
		if ("".equals(timestamp)) {
			// 获取行业
			mGetBusinessListEngine.execute();
		} else {
			// 验证缓存有效性
			mCheckBufferEngine.execute(timestamp, true);
		}
		
		innerReceiver = new InnerReceiver();
		// A broadcast with this action switches to the second tab, as handled by InnerReceiver.
		mActivity.registerReceiver(innerReceiver,new IntentFilter("com.visionet.toToalk"));
		
		pushReceiver = new PushReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(pushReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_bt_1:
			changeFragment(HomeFragment.class);
			changeTab(1);
			break;
		case R.id.tab_bt_2:
			changeFragment(TeacherFragment.class);
			changeTab(2);
			break;
		case R.id.tab_bt_3:
			changeFragment(AnswerFragment.class);
			changeTab(3);
			break;
		case R.id.tab_bt_4:
			changeFragment(MineFragment.class);
			changeTab(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Positions 1 to 4 select one tab, for example changeTab(2) gives mBt2 the theme color and
	 * tab_teacher_s and the other three gray with their normal icons; any other value leaves all
	 * four unselected.
	 */
	public void changeTab(int position) {
		int colorN = getResources().getColor(R.color.gray);
		int colorS = getResources().getColor(R.color.theme);

		mBt1.setTextColor(position == 1 ? (colorS) : colorN);
		mBt2.setTextColor(position == 2 ? (colorS) : colorN);
		mBt3.setTextColor(position == 3 ? (colorS) : colorN);
		mBt4.setTextColor(position == 4 ? (colorS) : colorN);

		changeImage(mBt1, position == 1 ? R.drawable.tab_home_s
				: R.drawable.tab_home_n);
		changeImage(mBt2, position == 2 ? R.drawable.tab_teacher_s
				: R.drawable.tab_teacher_n);
		changeImage(mBt3, position == 3 ? R.drawable.tab_answer_s
				: R.drawable.tab_answer_n);
		changeImage(mBt4, position == 4 ? R.drawable.tab_mine_s
				: R.drawable.tab_mine_n);

	}

	private void changeImage(TextView tv, int id) {
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size, and the icon is placed above the text.
		Drawable d = getResources().getDrawable(id);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tv.setCompoundDrawables(null, d, null, null);
	}

	/**
	 * Callers must pass a class that extends BaseFragment, because the chosen fragment is cast to
	 * it and stored in showFragment.
	 */
	public void changeFragment(Class<? extends Fragment> clazz) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Fragments are tagged with their class name, so each tab class has one instance that is
		// reused on later switches.
		Fragment userFragment = fm.findFragmentByTag(clazz.getName());
		if (userFragment == null) {
			// 实例化
			try {
				// newInstance needs a public no-argument constructor.
				userFragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// After the activity is recreated none is recorded as shown, so the fragments that the
		// manager restored are hidden instead.
		if (showFragment == null && fm.getFragments() != null) {
			for (Fragment restored : fm.getFragments()) {
				if (restored != null && restored != userFragment) {
					ft.hide(restored);
				}
			}
		}
		// 隐藏当前的Fragment
		if (showFragment != null) {
			if (showFragment != userFragment) {
				ft.hide(showFragment);
			}
		}

		// A fragment already in the manager is only shown again, which keeps its view and state
		// instead of adding a second copy.
		if (!userFragment.isAdded()) {
			ft.add(R.id.content_container, userFragment, clazz.getName());
		} else {
			ft.show(userFragment);
		}

		// Allowing state loss lets the switch go through even when it is triggered by a broadcast
		// or notification after the activity's state was saved.
		ft.commitAllowingStateLoss();
		// 记录当前Fragment
		showFragment = (BaseFragment) userFragment;
	}

	@Override
	public void dialogPositiveCallback(int id) {
		switch (id) {
		case 1:
			// Dialog id 1 dials servicePhone; other ids do nothing.
			IntentUtil.showCallActivity(mActivity, servicePhone);
			break;
		default:
			break;
		}
	};

	@Override
	public void dialogNegativeCallback(int id) {
		switch (id) {
		default:
			break;
		}
	};

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before super.onDestroy, and only when still non-null.
		if (innerReceiver != null) {
			mActivity.unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}
		
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
			pushReceiver = null;
		}
		
		super.onDestroy();
		// isRun is cleared after the base teardown; it was set true in initActivity.
		isRun = false;
		if (GlobelValue.home == this) {
			GlobelValue.home = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isForeground tracks whether this screen is between onResume and onPause.
		isForeground = true;
		JPushInterface.onResume(mActivity);
		// The service number is requested on every resume until one response parses, since only
		// that sets isNew.
		if (!isNew) {
			mGetServiceEngine.execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
		JPushInterface.onPause(mActivity);
	}
	
	@Override
	public void onBackPressed() {
		// On the second tab, back first goes to TeacherFragment: exitBy2Click runs only when
		// dismissWindow returns false and getIsSearch returns false, and otherwise the press does
		// nothing more here.
		if (showFragment instanceof TeacherFragment) {
			if (!((TeacherFragment) showFragment).dismissWindow()) {
				if (!((TeacherFragment) showFragment).getIsSearch()) {
					exitBy2Click();
				}
			}
		} else {
			exitBy2Click();
		}
	}
	
	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again here, though the filter registered in initData holds
			// only this action.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())){
				receiveNotification();
			}
		}
	}
	
	private class InnerReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that reaches this receiver switches to TeacherFragment and selects tab
			// 2.
			System.out.println("接到广播，跳转至话题标签");
			changeFragment(TeacherFragment.class);
			changeTab(2);
		}
		
	}
	
    public static boolean isForeground = false;
    public static boolean isRun = false;
    
	private void receiveNotification(){
		// The notification is a JSON string kept in preferences; an empty string means none is
		// pending.
		String notification = SPUtil.getInstance().getNotification();
		try {
			if (!"".equals(notification)) {
				JSONObject jb = new JSONObject(notification);
				// getString throws if either key is missing, and the catch then skips the clear
				// below, so the same string is read again on the next call.
				String contentType = jb.getString("contentType");
				String bussinessId = jb.getString("bussinessId");
				// SYSTEM notifications cause no navigation but are still cleared below.
				if ("SYSTEM".equals(contentType)) {
					
				} else if ("CONSULTATION".equals(contentType)) {
					// A consultation opens its detail screen for bussinessId, and the "mine" tab
					// is selected underneath it.
					IntentUtil.showConsultActivity(mActivity, bussinessId);
					changeFragment(MineFragment.class);
					changeTab(4);
				}else if ("QUESTION_FOR_ANSWER".equals(contentType)) {
					changeFragment(MineFragment.class);
					changeTab(4);
				}else if ("QUESTION_ANSWERED".equals(contentType)) {
					changeFragment(MineFragment.class);
					changeTab(4);
				}
				// Clearing the stored string stops the same notification from being handled again
				// on a later creation or push.
				SPUtil.getInstance().saveNotification("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
