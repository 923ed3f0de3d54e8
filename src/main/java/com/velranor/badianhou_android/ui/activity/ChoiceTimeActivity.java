/*
 * Shows a consultation's proposed booking times as up to five day rows of tappable time slots, and
 * lets the user pick one slot and confirm it through AffirmTimeEngine. initActivity runs initView
 * and then initData. initData reads the "bean" and "state" extras, resolves the user's own time
 * zone and the other party's, groups the booking timestamps by calendar day in the user's zone,
 * and fills each row through addDateTab and addKeyword. Each generated slot view gets a running id
 * from index, and that id becomes the select value sent on confirm. A time zone broadcast replaces
 * timeZone and calls ChangeTimeZone, which regroups the slots, rebuilds the rows and clears the
 * selection.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.BookingTimesBean;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.AffirmTimeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择日期时间界面
 */
public class ChoiceTimeActivity extends BaseActivity {



	/**
	 * Consultation details from the "bean" extra. Its booking times feed every displayed slot, and
	 * its consultation id is sent on confirm.
	 */
	private SubscribeDetailsBean bean;
	private Button btnConfirm, btnNoTime;

	/**
	 * The user's own zone id from SPUtil. It stays null when the current user is neither the
	 * advisee nor the advisor.
	 */
	private String TimeZoneID;
	/**
	 * The other party's zone id. It is used only to choose the preferred or candidate label for
	 * each row.
	 */
	private String mOtherTimeZoneID;

	/**
	 * One row per day group. At most five groups can ever be shown.
	 */
	private RelativeLayout rl_first_choice_day,rl_second_choice_day,rl_three_choice_day,rl_four_choice_day,rl_five_choice_day;
	private LinearLayout ll_date;

	/**
	 * Holds the first row's slot views. addDateTab clears and refills it.
	 */
	private LinearLayout ll_times;

	private LinearLayout ll_times_second;
	private LinearLayout ll_times_three;
	private LinearLayout ll_times_four;
	private LinearLayout ll_times_five;

	/**
	 * Tapping this opens the time zone picker, except in state 1.
	 */
	private LinearLayout ll_timezone;
	/**
	 * 用来显示时区的全名
	 */
	private TextView tv_timezone;
	/** 首选、候选的字样  用来标识*/
	private TextView tv_second,tv_three,tv_four,tv_five;
	/** 显示日期*/
	private TextView tv_datetime;	
	private TextView tv_datetime_second;
	private TextView tv_datetime_three;
	private TextView tv_datetime_four;
	private TextView tv_datetime_five;
	/**
	 * 根据用户时区转换显示的时间
	 */
	private TimeZone  timeZone;
	/**
	 * 广播用于时区改变时发消息
	 */
	InnerReceiver  receiver;

	/**
	 * Created in initData, so the confirm button set up in initView relies on initData having run
	 * before a click.
	 */
	private AffirmTimeEngine mAffirmTimeEngine;

	private TimeZoneDao timeZoneDao;
	/**
	 * Taken from the "state" extra, default 0. 1 hides the buttons and blocks zone change and
	 * selection, 2 allows selection, and 3 only shows a "time fixed" toast. Any other value makes
	 * slot taps do nothing.
	 */
	private int state;
	/**
	 * Next id for a generated slot view. It starts at 0 and rises by one per slot, and slots are
	 * added in list order, so a slot's id equals its position in the booking list.
	 */
	private int index;
	/**
	 * The currently highlighted slot, or null if none is highlighted.
	 */
	private TextView showTv;
	private String TAG="ChoiceTimeActivity";
	/**
	 * 对方的时区
	 */
	private TimeZone mOtherTimeZone;
	/**--选择的时间下标 默认-1 表示未选择--**/
	private int select = -1;
	/**
	 * The order matters: initView must bind the views before initData changes btnConfirm,
	 * btnNoTime and tv_timezone.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {

		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(R.style.ImagePickTheme);
		setContentView(R.layout.activity_choice_time);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		ll_timezone = (LinearLayout)findViewById(R.id.ll_timezone);
		ll_timezone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				//改变时区的条件
				if (state !=1) {
					// The picker is expected to answer through the "com.visionet.changetimezone"
					// broadcast that InnerReceiver handles.
					IntentUtil.showTimeZonePickerActivity(mActivity);
				}
			}
		});
		tv_timezone = (TextView)findViewById(R.id.tv_timezone);
		//第一个日期 首选日期
		rl_first_choice_day= (RelativeLayout)findViewById(R.id.rl_first_choice_day);
		//第二个日期 候选日期
		rl_second_choice_day = (RelativeLayout)findViewById(R.id.rl_second_choice_day);
		rl_three_choice_day = (RelativeLayout)findViewById(R.id.rl_three_choice_day);
		rl_four_choice_day = (RelativeLayout)findViewById(R.id.rl_four_choice_day);
		rl_five_choice_day = (RelativeLayout)findViewById(R.id.rl_five_choice_day);

		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		tv_datetime_second = (TextView) findViewById(R.id.tv_datetime_second);
		tv_datetime_three = (TextView) findViewById(R.id.tv_datetime_three);
		tv_datetime_four = (TextView) findViewById(R.id.tv_datetime_four);
		tv_datetime_five = (TextView) findViewById(R.id.tv_datetime_five);

		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);


		ll_times = (LinearLayout) findViewById(R.id.ll_times);
		ll_times_second = (LinearLayout) findViewById(R.id.ll_times_second);
		ll_times_three = (LinearLayout) findViewById(R.id.ll_times_three);
		ll_times_four = (LinearLayout) findViewById(R.id.ll_times_four);
		ll_times_five = (LinearLayout) findViewById(R.id.ll_times_five);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				//未选择时间时直接提示
				if (select != -1) {
					showLoading("确认预约时间中...");
					// Sends the consultation id and the chosen slot id as a string. For example,
					// picking the third slot in the list sends "2". The loading dialog is
					// dismissed in onEngineComplete.
					mAffirmTimeEngine.execute(bean.getConsultationId(),String.valueOf(select));
				}else {
					// select is -1 until a slot is tapped in state 2, and again after
					// ChangeTimeZone rebuilds the rows.
					ToastUtil.getInstance().showShort("您还没有选择时间，请选择时间");
				}

			}
		});
		btnNoTime = (Button) findViewById(R.id.btn_no_time);
		btnNoTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent =new  Intent();
				// Returns RESULT_OK with an empty intent. Successful confirmation uses result code
				// 1000 instead, so the caller can tell the two apart.
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
			}
		});

	}

	@Override
	protected void initData() {

		mAffirmTimeEngine = new AffirmTimeEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				// The loading dialog is dismissed before the result is checked, so it closes on
				// failure as well. Only RESULT_SUCCEED goes on to parserData.
				String resultMsg = verifyResult(result);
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
		};
		//注册广播事件（切换时区）
		receiver = new InnerReceiver();
		// Registered here and unregistered in onDestroy. The action string must match the one the
		// time zone picker sends.
		registerReceiver( receiver, new IntentFilter("com.visionet.changetimezone"));
		timeZoneDao = new TimeZoneDao(mActivity);
		bean = (SubscribeDetailsBean) getIntent().getSerializableExtra("bean");
		state = getIntent().getIntExtra("state", 0);
		
		// Viewing-only mode: both action buttons are hidden but still take up their space.
		if (state == 1) {//咨询方查看时间
			btnConfirm.setVisibility(View.INVISIBLE);
			btnNoTime.setVisibility(View.INVISIBLE);
		} 

		System.out.println("bean="+bean);
		System.out.println("state="+state);
		// With no bean the rows stay hidden and no message is shown.
		if (bean != null) {

			TimeZoneBean timezoneBean = null;
			List<BookingTimesBean> bookingTimes = bean.getBookingTimes();
			if (bookingTimes != null && bookingTimes.size() > 0 ) {

				// Finds which side of the consultation the current user is on. If the user matches
				// neither side, both zone ids stay null and the device default zone is used.
				if (bean.getAdvisee().getMemberId().equals(SPUtil.getInstance().getUserUid())) {
					TimeZoneID = SPUtil.getInstance().getTimeZoneID();
					mOtherTimeZoneID =bean.getAdvisor().getTimeZoneId();
				}
				else if (bean.getAdvisor().getMemberId().equals(SPUtil.getInstance().getUserUid())) {
					TimeZoneID =SPUtil.getInstance().getTimeZoneID();
					mOtherTimeZoneID = bean.getAdvisee().getTimeZoneId();
				}
				//对方时区
				if (!TextUtils.isEmpty(mOtherTimeZoneID)) {
					// TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
					mOtherTimeZone = TimeZone.getTimeZone(mOtherTimeZoneID);
					Log.d(TAG, "对方时区="+timeZoneDao.getTimeZone(mOtherTimeZoneID).getName());
				}
				//自己的时区，未设置时使用系统默认时区
				if (!TextUtils.isEmpty(TimeZoneID)) {

					timeZone = TimeZone.getTimeZone(TimeZoneID);
					timezoneBean = timeZoneDao.getTimeZone(TimeZoneID);
				} 

				// TimeZone.getTimeZone never returns null, so this branch runs only when
				// TimeZoneID was empty. The device's default zone is then used for both display
				// and the label.
				if (timeZone == null) {
					timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
					timezoneBean = timeZoneDao.getTimeZone(TimeZone.getDefault().getID());
				}

				System.out.println("newtimeZone="+timeZone.toString());
				/**--数据处理、筛选--**/
				List<List<Long>>Flist=new ArrayList<List<Long>>();
				String date=DateUtil.LongToString(bookingTimes.get(0).getTime(), "yyyy-MM-dd", timeZone);
				List<Long>Slist=new ArrayList<Long>();
				for (int i = 0; i < bookingTimes.size(); i++) {

					if (date.equals(DateUtil.LongToString(bookingTimes.get(i).getTime(), "yyyy-MM-dd", timeZone))) {
						Log.d(TAG, "对方日期="+DateUtil.LongToString(bookingTimes.get(i).getTime(), "yyyy-MM-dd", timeZone));
						Log.d(TAG, "自己日期="+DateUtil.LongToString(bookingTimes.get(i).getTime(), "yyyy-MM-dd", timeZone));

						Slist.add(bookingTimes.get(i).getTime());
					}

					// A group is closed at the last element or when the next timestamp falls on
					// another day, and the next group then starts from that day.
					if (i == bookingTimes.size()-1) {
						Flist.add(Slist);
					}else if (!date.equals(DateUtil.LongToString(bookingTimes.get(i+1).getTime(), "yyyy-MM-dd", timeZone))) {
						Flist.add(Slist);
						Slist=new ArrayList<Long>();
						date=DateUtil.LongToString(bookingTimes.get(i+1).getTime(), "yyyy-MM-dd", timeZone);
					}
				}

				// The zone label is set only when the DAO has a record for the zone.
				if (timezoneBean!=null) {
					tv_timezone.setText(timezoneBean.getFullName());
				}


				//显示时间
				for (int i = 0; i < Flist.size(); i++) {

					if (i == 0) {
						rl_first_choice_day.setVisibility(View.VISIBLE);
						addDateTab(tv_datetime, Flist.get(i), ll_times);
					}else if (i==1) {
						Log.d(TAG, "时间爱你"+DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone));
						// A row is labelled preferred when its first slot is on the same day as
						// the first row's slot in the other party's zone. Example: two slots split
						// by local midnight in UTC+8 can both fall on one day in UTC-5, so the
						// second row is also labelled preferred.
						if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
							tv_second.setText("首选日期: ");
						}else {
							tv_second.setText("候选日期: ");
						}

						rl_second_choice_day.setVisibility(View.VISIBLE);
						addDateTab(tv_datetime_second, Flist.get(i), ll_times_second);

					}else if (i==2) {

						if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
							tv_three.setText("首选日期: ");
						}else {
							tv_three.setText("候选日期: ");
						}

						rl_three_choice_day.setVisibility(View.VISIBLE);
						addDateTab(tv_datetime_three, Flist.get(i), ll_times_three);

					}else if (i==3) {

						if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
							tv_four.setText("首选日期: ");
						}else {
							tv_four.setText("候选日期: ");
						}

						rl_four_choice_day.setVisibility(View.VISIBLE);
						addDateTab(tv_datetime_four, Flist.get(i), ll_times_four);

					}else if (i==4) {

						if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
							tv_five.setText("首选日期 : ");
						}else {
							tv_five.setText("候选日期: ");
						}

						rl_five_choice_day.setVisibility(View.VISIBLE);
						addDateTab(tv_datetime_five, Flist.get(i), ll_times_five);

					}


				}
			} else {
				ToastUtil.getInstance().showShort("没有预约时间");
			}
		}
	}



	/**
	 * Clears the row and sets its header from the first slot's date and weekday. It then adds one
	 * slot view per timestamp, formatted in the current timeZone.
	 */
	private void addDateTab(TextView tvdate,List<Long> list, LinearLayout ll) {

		// Clearing first keeps ChangeTimeZone from stacking new slot views on top of the old ones.
		ll.removeAllViews();
		tvdate.setText(DateUtil.getStringDateMDS(list.get(0), timeZone)+
				"("+DateUtil.getStringDateEEEE(list.get(0), timeZone)+")");
		for (int i = 0; i < list.size(); i++) {

			String times = DateUtil.getStringDateHM(list.get(i), timeZone);
			addKeyword(times, ll);
		}

	}

	/**
	 * 动态添加控件
	 */
	private void addKeyword(String str, LinearLayout ll) {

		TextView textview = new TextView(mActivity);
		// The id is the slot's position in the booking list, and it becomes select when the slot
		// is tapped.
		textview.setId(index);
		textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (state ==1) {
					ToastUtil.getInstance().showShort("你自己不能确认时间");
				}else if (state ==2) {
					//取消上一个选中控件的高亮
					if (showTv!=null) {
						// Tapping the slot that is already highlighted skips the reset and just
						// highlights it again.
						if (showTv != (TextView)v) {
							showTv.setBackgroundResource(R.drawable.bg_shape_gray);
							showTv.setTextColor(getResources().getColor(R.color.gray_bg_text));
							showTv = (TextView) v;
						}
						
					}else {
						showTv = (TextView) v;
					}
					
					showTv.setBackgroundResource(R.color.theme);
					showTv.setTextColor(getResources().getColor(R.color.white));
					// The view id is the slot's list position, so this is the value sent by the
					// confirm button.
					select = v.getId();
				}else if (state == 3) {
					ToastUtil.getInstance().showShort("时间已确定");
				}

			}
		});

		textview.setText(str);
		textview.setTextSize(15f);
		textview.setTextColor(getResources().getColor(R.color.gray_bg_text));
		textview.setBackgroundResource(R.drawable.bg_shape_gray);
		LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textview.setGravity(Gravity.CENTER);
		textview.setPadding(40, 20, 40, 20);

		textviewParams.rightMargin = 40;
		ll.addView(textview, textviewParams);
		// index keeps rising across rows, which is why ChangeTimeZone resets it to 0 before
		// rebuilding.
		index++;

	}

	/**--按当前时区重新分组显示时间--**/
	public void ChangeTimeZone () {

		// Uses the bean set in initData and the timeZone just replaced by InnerReceiver. It groups
		// the slots the same way initData does.
		List<BookingTimesBean> bookingTimes = bean.getBookingTimes();
		if (bookingTimes != null && bookingTimes.size() > 0 ) {


			/**--数据处理、筛选--**/
			List<List<Long>> Flist=new ArrayList<List<Long>>();
			String date=DateUtil.LongToString(bookingTimes.get(0).getTime(), "yyyy-MM-dd", timeZone);
			List<Long>Slist=new ArrayList<Long>();
			for (int i = 0; i < bookingTimes.size(); i++) {

				if (date.equals(DateUtil.LongToString(bookingTimes.get(i).getTime(), "yyyy-MM-dd", timeZone))) {

					Slist.add(bookingTimes.get(i).getTime());
				}

				if (i == bookingTimes.size()-1) {
					Flist.add(Slist);
				}else if (!date.equals(DateUtil.LongToString(bookingTimes.get(i+1).getTime(), "yyyy-MM-dd", timeZone))) {
					Flist.add(Slist);
					Slist=new ArrayList<Long>();
					date=DateUtil.LongToString(bookingTimes.get(i+1).getTime(), "yyyy-MM-dd", timeZone);
				}
			}

			// Ids must start again at 0 so they still match list positions. The old views are
			// removed, so the previous selection and highlight are dropped.
			index=0;
			//重建后原选中控件不再显示，清除选择
			select = -1;
			showTv = null;
			/**--隐藏所有日期控件--**/
			rl_first_choice_day.setVisibility(View.GONE);
			rl_second_choice_day.setVisibility(View.GONE);
			rl_three_choice_day.setVisibility(View.GONE);
			rl_four_choice_day.setVisibility(View.GONE);
			rl_five_choice_day.setVisibility(View.GONE);

			//显示时间
			for (int i = 0; i < Flist.size(); i++) {

				if (i==0) {
					rl_first_choice_day.setVisibility(View.VISIBLE);
					addDateTab(tv_datetime, Flist.get(i), ll_times);
				}else if (i==1) {


					// Same preferred or candidate labelling as in initData, using the other
					// party's zone.
					if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
						tv_second.setText("首选日期: ");
					}else {
						tv_second.setText("候选日期: ");
					}

					rl_second_choice_day.setVisibility(View.VISIBLE);
					addDateTab(tv_datetime_second, Flist.get(i), ll_times_second);

				}else if (i==2) {


					if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
						tv_three.setText("首选日期: ");
					}else {
						tv_three.setText("候选日期: ");
					}
					rl_three_choice_day.setVisibility(View.VISIBLE);
					addDateTab(tv_datetime_three, Flist.get(i), ll_times_three);

				}else if (i==3) {


					if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
						tv_four.setText("首选日期: ");
					}else {
						tv_four.setText("候选日期: ");
					}
					rl_four_choice_day.setVisibility(View.VISIBLE);
					addDateTab(tv_datetime_four, Flist.get(i), ll_times_four);

				}else if (i==4) {

					if (DateUtil.LongToString(Flist.get(i).get(0), "yyyy-MM-dd", mOtherTimeZone).equals(DateUtil.LongToString(Flist.get(0).get(0), "yyyy-MM-dd", mOtherTimeZone))) {
						tv_five.setText("首选日期 : ");
					}else {
						tv_five.setText("候选日期: ");
					}
					rl_five_choice_day.setVisibility(View.VISIBLE);
					addDateTab(tv_datetime_five, Flist.get(i), ll_times_five);

				}

			}
		} 
	}
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// finish runs first, then the custom exit animation replaces the default one.
		finish();
		overridePendingTransition(0, R.anim.picture_alpha_out);

	}

	@Override
	public void goBack(View v) {
		// The toolbar back action reuses the same finish and animation path.
		onBackPressed();
	}


	/**--接收广播 改变时区时 转换日期时间--**/
	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast carries both the full zone name for the label and the zone id for
			// conversion. TimeZoneID and the DAO lookup are not updated here.
			String timeZoneFullName=intent.getStringExtra("TimeZoneFullName");
			String TimeZoneId =intent.getStringExtra("TimeZoneId");
			//更改用于时间显示的时区

			timeZone=TimeZone.getTimeZone(TimeZoneId);

			//----- 换算时区、显示---------//
			ChangeTimeZone();
			// The timeZone field must change before ChangeTimeZone runs, because the regrouping
			// reads it.
			tv_timezone.setText(timeZoneFullName);

		}
	} 
	//销毁的时候注销广播
	@Override
	protected void onDestroy() {
		// The null check and reset keep a second onDestroy from unregistering the receiver twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	/**
	 * 解析数据
	 * @param result
	 * @throws JSONException
	 */
	private void parserData(String result) throws JSONException {
		// The result is parsed only to check that it is valid JSON. A JSONException is caught in
		// onEngineComplete, which then shows the parse failure message.
		new JSONObject(result);
		ToastUtil.getInstance().showShort("确认成功");
		Intent intent =new Intent();
		setResult(1000, intent);
		finish();
	}
}
