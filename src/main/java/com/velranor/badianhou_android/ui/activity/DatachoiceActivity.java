/*
 * Lets the user pick a candidate date on a paged calendar and then two or more hourly time points
 * between 08:00 and 22:00. The selection is either handed back to the caller or, for an existing
 * consultation, submitted through ChangeTimeEngine. A calendar tap reaches clickDate through
 * CalendarView.CallBack; it rebuilds useableTimes for that day and swaps the date panel for the
 * time panel. The grid toggles points in that shared list and the commit button collects them. The
 * time zone shown comes from intent extras or a TimeZoneDao lookup, and a broadcast from the zone
 * picker can replace it.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.adapter.TimechooseAdapter;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.BookingTime;
import com.velranor.badianhou_android.model.TimePointModel;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.ChangeTimeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.CalendarView;
import com.velranor.badianhou_android.view.CalendarViewBuilder;
import com.velranor.badianhou_android.view.CalendarViewPagerLisenter;
import com.velranor.badianhou_android.view.CustomDate;
import com.velranor.badianhou_android.view.CustomViewPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DatachoiceActivity extends BaseActivity implements CalendarView.CallBack{
	/**
	 * initView must run before initData, because initData attaches listeners and the pager adapter
	 * to the views found there.
	 */
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_datachoice);
		initStatus();
		initView();

		initData();

	}
	private ImageView imgCancel1,imgCancel2;
	private ViewPager viewPager;
	private CalendarView[] views;
	private CalendarViewBuilder builder = new CalendarViewBuilder();
	private boolean isMove;
	private Button bt_commit;
	/**
	 * Rebuilt on every date click and shared with timechooseAdapter, so it must be refilled in
	 * place rather than replaced.
	 */
	private ArrayList<TimePointModel> useableTimes;//可预约的时间点的集合
	private RelativeLayout rl_date_choose,rl_time_choose;
	private GridView gv_times;
	private TimechooseAdapter timechooseAdapter;
	private Date selecDate;
	private SimpleDateFormat format;
	private TextView year;
	private ImageButton calendarLeft,calendarRight;
	private LinearLayout ll_back,ll_date_choose,ll_time_choose;
	private Calendar c = Calendar.getInstance();
	private TextView textView3,timearea;
	/**
	 * Holds only the chosen date; the reschedule path copies it into each submitted BookingTime.
	 */
	private BookingTime bookingTime;
	/**
	 * Result intent, created in clickDate; the plain commit path relies on a date having been
	 * clicked first.
	 */
	private Intent it;
	private List<BookingTime> bookingTimes = new ArrayList<BookingTime>();
	private ChangeTimeEngine mChangeTimeEngine;
	private TextView calendarCenter;// 中间显示月份的TextView
	/**
	 * Indexed by CustomDate.getWeek(), so index 0 must be Sunday.
	 */
	String[] weekes = new String[] {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	/**
	 * Index 0 is blank so that a month number 1 to 12 indexes its name directly.
	 */
	String[] monthes = new String[] {"","一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};

	/**
	 * Read only when no timeZoneName extra is passed; when it is empty, commit returns the times
	 * to the caller instead of submitting them.
	 */
	private String consultationId;//重新预约时间 的id
	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOffscreenPageLimit(0);
		views = builder.createMassCalendarViews(this, 2, this);
		imgCancel1 = (ImageView) findViewById(R.id.img_cancel1);
		imgCancel2 = (ImageView) findViewById(R.id.img_cancel2);
		imgCancel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		imgCancel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		format = new SimpleDateFormat("yyyy-MM-dd");
		
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		ll_date_choose= (LinearLayout) findViewById(R.id.ll_date_choose);
		ll_time_choose= (LinearLayout) findViewById(R.id.ll_time_choose);
		rl_time_choose= (RelativeLayout) findViewById(R.id.rl_time_choose);
		rl_date_choose= (RelativeLayout) findViewById(R.id.rl_date_choose);
		year= (TextView) findViewById(R.id.year);
		ll_back= (LinearLayout) findViewById(R.id.ll_back);
		gv_times= (GridView) findViewById(R.id.gv_times);
		bt_commit= (Button) findViewById(R.id.bt_commit);
		textView3= (TextView) findViewById(R.id.textView3);
		timearea= (TextView) findViewById(R.id.timearea);
	
	}
	private TimeZoneDao timeZoneDao;
	private TimeZoneBean currentTimeZoneBean;
	@Override
	protected void initData() {
		
		mChangeTimeEngine = new ChangeTimeEngine(mActivity) {
			
			// Runs when the reschedule request finishes; the loading dialog is dismissed whatever
			// the outcome, and only success closes the screen with RESULT_OK.
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				DatachoiceActivity.this.dismissLoading();
				if(RESULT_SUCCEED.equals(resultMsg)){
					ToastUtil.getInstance().showShort("重设预约时间成功");
					Intent it =new Intent();
					DatachoiceActivity.this.setResult(DatachoiceActivity.RESULT_OK,it);
					DatachoiceActivity.this.finish();
				}else{
					ToastUtil.getInstance().showShort("提交失败,请重试..");
				}
			}
		};
		bookingTime = new BookingTime();
		setViewPager();
		innerReceiver = new InnerReceiver();
		registerReceiver(innerReceiver, new IntentFilter("com.visionet.changetimezone"));
		// A passed display name is shown as is and skips the zone lookup, leaving timezoneId to be
		// set only by a later picker broadcast.
		timeZoneName=getIntent().getStringExtra("timeZoneName");
		// The caller's first-choice date, compared in clickDate so the candidate date cannot equal
		// it.
		mFirstDate=getIntent().getStringExtra("date");
		Log.d(TAG, "首选日期="+ mFirstDate);
		if(!TextUtils.isEmpty(timeZoneName)){
			timearea.setText(timeZoneName);
		}else{
			//优先使用传入的时区，取不到时使用系统默认时区
			timeZoneDao = new TimeZoneDao(mActivity);
			timezoneId = getIntent().getStringExtra("timezoneID");
			if(!TextUtils.isEmpty(timezoneId)){
				currentTimeZoneBean = timeZoneDao.getTimeZone(timezoneId);
			}
			// Without an entry for the device default zone either, the bean stays empty until a
			// zone is picked.
			if(currentTimeZoneBean == null){
				currentTimeZoneBean = timeZoneDao.getTimeZone(TimeZone.getDefault().getID());
			}
			if(currentTimeZoneBean == null){
				currentTimeZoneBean = new TimeZoneBean();
			}
			timearea.setText(currentTimeZoneBean.getFullName());
			// Keeps the id in step with the bean actually shown, which may be the device default
			// rather than the passed id.
			timezoneId = currentTimeZoneBean.getTimeZoneId();
			consultationId = getIntent().getStringExtra("consultationId");
		}
		useableTimes = new ArrayList<TimePointModel>();
		timechooseAdapter = new TimechooseAdapter(mActivity, useableTimes);
		gv_times.setAdapter(timechooseAdapter);
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ==1 test comes before the ==2 test, so a page moved from 2 to 1 is not moved
				// again to 0 in the same click.
				if(viewPager.getCurrentItem()!=0){
					if(viewPager.getCurrentItem()==1){
						viewPager.setCurrentItem(0);
					}
					if(viewPager.getCurrentItem()==2){
						viewPager.setCurrentItem(1);
					}
					
				}
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ==1 test comes before the ==0 test, so page 0 advances only to 1 per click
				// and not straight on to 2.
				if(viewPager.getCurrentItem()!=2){
					if(viewPager.getCurrentItem()==1){
						viewPager.setCurrentItem(2);
					}
					if(viewPager.getCurrentItem()==0){
						viewPager.setCurrentItem(1);
					}
				}
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 0 is VISIBLE and 4 is INVISIBLE; this returns from the time grid to the
				// calendar.
				rl_date_choose.setVisibility(0);
				rl_time_choose.setVisibility(4);
			} 
		});
		
		gv_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only points whose clicked flag is set respond; on today, points too close to the
				// current hour are created with it off.
				if(useableTimes.get(position).isClicked()){
					useableTimes.get(position).setSelected(!(useableTimes.get(position).isSelected()));
					timechooseAdapter.notifyDataSetChanged();
					int n=0;
					for(int i=0;i<useableTimes.size();i++){
						if(useableTimes.get(i).isSelected()){
							n=n+1;
						}
					}
					// The button is styled active only with two or more points selected, matching
					// the minimum the commit handler accepts.
					if(n>1){
						bt_commit.setBackgroundResource(R.drawable.themecrec);
						bt_commit.setTextColor(0xffffffff);
					}else{
						bt_commit.setBackgroundResource(R.drawable.shape_qianhuicrec);
						bt_commit.setTextColor(Color.parseColor("#aaaaaa"));
					}
				}
			}
		});
		bt_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each selected point is appended with a trailing comma, so one selection such as
				// "09:00," splits into a single element because split drops the trailing empty
				// string.
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<useableTimes.size();i++){
					if(useableTimes.get(i).isSelected()){
						sb.append(useableTimes.get(i).getTimepoint()+",");
					}
				}
				System.out.println("sb="+sb.toString());
				// Fewer than two selected points makes the click do nothing.
				if(sb.toString().split(",").length>1)
				{
					if(!TextUtils.isEmpty(consultationId)){//重新预约的逻辑
						// Cleared first so that a retry after a failed submission does not resend
						// earlier points.
						bookingTimes.clear();
						String[] timesarray = sb.toString().split(",");
						for(int j=0;j<timesarray.length;j++){
							BookingTime booking = new BookingTime();
							booking.setDate(bookingTime.getDate());
							booking.setClock(timesarray[j]);//保存每个时间点
							bookingTimes.add(booking);
						}
						showLoading("重设预约时间中...");
						mChangeTimeEngine.execute(consultationId, timezoneId, bookingTimes);
						return;
					}
					it.putExtra("time", sb.toString());
					setResult(1, it);
					onBackPressed();
				}
			}
		});
		timearea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.showTimeZonePickerActivity(mActivity);
			}
		});
		// Returns false so the pager still receives the event and can swipe; the flag only lets
		// clickDate ignore a tap that ends a drag.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_MOVE:
					isMove = true;
					// 标记拖动状态，不执行下方分支
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					isMove = false;
					break;

				default:
					break;
				}
				return false;
			}
		});

	}
	/**
	 * The page listener gets the same adapter instance that backs the pager.
	 */
	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.picture_alpha_out);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because registration happens in initData; an activity destroyed before that has
		// nothing to unregister.
		if(innerReceiver != null){
			unregisterReceiver(innerReceiver);
		}
	}
	private String TAG="DatachoiceActivity";
	private String mFirstDate,timeZoneName,timezoneId;
	private InnerReceiver innerReceiver;
	@Override
	public void clickDate(CustomDate date) {
		if(isMove||rl_time_choose==null){
			return;
		}else if (DateUtil.isPastday(date)) {
			Toast.makeText(getApplicationContext(), "不能选择过去的时间", 0).show();
			return;
		}else if(DateUtil.isAfter30day(date)){
			Toast.makeText(getApplicationContext(), "请将时间控制在一个月内", 0).show();
			return;
		}else if(date.toString().equals(mFirstDate)){
			Toast.makeText(getApplicationContext(), "候选日期和首选日期不能相同", 0).show();
			return;
		}
		Log.d(TAG, "点击="+ date);
		it = new Intent();
		it.putExtra("date", date.toString());
		bookingTime.setDate(date.toString());
		it.putExtra("week", weekes[date.getWeek()]);
		rl_date_choose.setVisibility(4);
		rl_time_choose.setVisibility(0);
		// Uses the zone label as currently displayed, so a zone picked later does not update this
		// header until a date is clicked again.
		textView3.setText(date.toStr1()+"  "+timearea.getText().toString());
		System.out.println("zl"+DateUtil.isToday(date));
		if(DateUtil.isToday(date)){//如果是当日
			useableTimes.clear();
			Date d1= new Date(System.currentTimeMillis());
			// Only the hour string "0" contains a zero outside 10 and 20, so the replace turns
			// midnight into an empty string, which the next check sets back to "0".
			String c=d1.getHours()+"";
			if(!c.equals("10") && !c.equals("20")){
				c=c.replace("0", "");
			}
			System.out.println(c);
			if(TextUtils.isEmpty(c)){
				c="0";
			}
			// Builds the fifteen points 08:00 to 22:00. For example, at 14:30, c is 14 and i < 17
			// is disabled, so 08:00 to 16:00 cannot be chosen and 17:00 to 22:00 can.
			for(int i=8;i<23;i++){
				if(i<Integer.parseInt(c)+3){//已过去或两小时以内的时间点不可选
					// Hours below 10 are zero-padded so that every point reads as HH:00.
					if(i<10){
						System.out.println("zl_wwwwwwww");
						TimePointModel timePointModel = new TimePointModel("0"+i+":00", false);
						timePointModel.setClicked(false);
						useableTimes.add(timePointModel);
					}else{
						TimePointModel timePointModel = new TimePointModel(i+":00",false);
						timePointModel.setClicked(false);
						useableTimes.add(timePointModel);
					}
				}else{//两小时以后的时间点可选
					if(i<10){
						TimePointModel timePointModel = new TimePointModel("0"+i+":00", false);
						timePointModel.setClicked(true);
						useableTimes.add(timePointModel);
					}else{
						TimePointModel timePointModel = new TimePointModel(i+":00",false);
						timePointModel.setClicked(true);
						useableTimes.add(timePointModel);
					}
				}
			}
			timechooseAdapter.notifyDataSetChanged();
		}else{//选择其他日
			useableTimes.clear();
			for(int i=8;i<23;i++){
				if(i<10){
					useableTimes.add(new TimePointModel("0"+i+":00",false));
				}else{
					useableTimes.add(new TimePointModel(i+":00",false));
				}
			}
			timechooseAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onMesureCellHeight(int cellSpace) {
	}
	@Override
	public void changeDate(CustomDate date) {
		
		if(calendarCenter == null){
			calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		}
		calendarCenter.setText(monthes[date.month]);
	}
	/**
	 * Receives the zone picked in the picker, updating both the displayed name and the id sent
	 * with a reschedule request.
	 */
	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			timearea.setText(intent.getStringExtra("TimeZoneFullName"));
			timezoneId = intent.getStringExtra("TimeZoneId");
		}
	}
}
