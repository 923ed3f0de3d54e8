/*
 * Confirms a tutoring appointment. The screen shows the advisor avatar and service title from the
 * model passed in the extras, and lets the user choose a time zone and up to five preferred days,
 * each with times, through a picker activity, then submits them. initActivity calls initView,
 * initData and initListener in that order. Each day row launches the picker with its slot number
 * as the request code. onActivityResult fills the matching row and stores the pick in
 * tempBookingTimes. The next button expands those picks into one booking per time and runs the
 * engine. InnerReceiver updates the shared currentTimeZoneBean whenever a time zone broadcast
 * arrives.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.BookingTime;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.CreateAppointmentEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
import com.velranor.badianhou_android.utils.ImageUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.StackBlurManager;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.view.ConnerImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Confirmthemeactivity2 extends BaseActivity
{
	private String TAG = "Confirmthemeactivity2";
	private TextView tv_first_choice_day, tv_datetime, tv_timearea,
			tv_second_choice_day, tv_three_choice_day, tv_four_choice_day,
			tv_five_choice_day, tv_datetime_second, tv_datetime_three,
			tv_datetime_four, tv_datetime_five, tv_title;

	private RelativeLayout rl_first_choice_day, rl_second_choice_day,
			rl_three_choice_day, rl_four_choice_day;

	private RelativeLayout rl_five_choice_day, rl_time_zone, addtime_display,
			addtime_display2, addtime_display3, addtime_display4,
			addtime_display5, v_root;

	private LinearLayout ll_times, ll_times_second, ll_times_three,
			ll_times_four, ll_times_five;

	private Bundle bundle;
	private Intent intent;

	/**
	 * Holds one entry per chosen slot, stored at index slot-1, with clock holding the picker's
	 * comma-joined times. Slot n can be inserted at index n-1 only when slots 1..n-1 already
	 * exist, which the one-at-a-time reveal of rows keeps true.
	 */
	private List<BookingTime> tempBookingTimes;

	private ListView lv_timezones;

	private InnerReceiver innerReceiver;

	private TimeZoneBean currentTimeZoneBean;

	private CreateAppointmentEngine createAppointmentEngine;

	private CreateAppointmentModel createAppointmentModel;

	private Button btn_next;

	/**
	 * Set to true only once the second slot is picked, so at least two days are needed before
	 * submission.
	 */
	private boolean isnextable = false;

	/**
	 * Stays null until the first slot has been picked.
	 */
	private String date;

	private TimeZoneDao timeZoneDao;

	private ConnerImageView iv_photo;

	private ArrayList<String> timelist;

	private Bitmap bitmap;

	private StackBlurManager _stackBlurManager;

	/**
	 * Filled from the "result" field of a successful response and read by the delayed navigation
	 * runnable.
	 */
	String cid = null;

	/**
	 * The flattened list that is sent: one BookingTime for each single time, rebuilt on every
	 * press of next.
	 */
	private List<BookingTime> bookingTimes = new ArrayList<BookingTime>();

	@Override
	protected void initActivity(Bundle savedInstanceState)
	{
		// The layout must be set before initView, and initView must run before initData, because
		// initData writes into tv_timearea, tv_title and iv_photo.
		setContentView(R.layout.activity_confirmtheme2);

		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView()
	{
		btn_next = (Button) findViewById(R.id.button_next);
		iv_photo = (ConnerImageView) findViewById(R.id.iv_photo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_time_zone = (RelativeLayout) findViewById(R.id.rl_time_zone);
		tv_timearea = (TextView) findViewById(R.id.tv_timearea);
		v_root = (RelativeLayout) findViewById(R.id.v_root);
		rl_first_choice_day = (RelativeLayout) findViewById(R.id.rl_first_choice_day);
		ll_times = (LinearLayout) findViewById(R.id.ll_times);
		tv_first_choice_day = (TextView) findViewById(R.id.tv_first_choice_day);
		addtime_display = (RelativeLayout) findViewById(R.id.addtime_display);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		rl_second_choice_day = (RelativeLayout) findViewById(R.id.rl_second_choice_day);
		tv_second_choice_day = (TextView) findViewById(R.id.tv_second_choice_day);
		addtime_display2 = (RelativeLayout) findViewById(R.id.addtime_display2);
		tv_datetime_second = (TextView) findViewById(R.id.tv_datetime_second);
		ll_times_second = (LinearLayout) findViewById(R.id.ll_times_second);
		rl_three_choice_day = (RelativeLayout) findViewById(R.id.rl_three_choice_day);
		tv_three_choice_day = (TextView) findViewById(R.id.tv_three_choice_day);
		addtime_display3 = (RelativeLayout) findViewById(R.id.addtime_display3);
		tv_datetime_three = (TextView) findViewById(R.id.tv_datetime_three);
		ll_times_three = (LinearLayout) findViewById(R.id.ll_times_three);
		rl_four_choice_day = (RelativeLayout) findViewById(R.id.rl_four_choice_day);
		tv_four_choice_day = (TextView) findViewById(R.id.tv_four_choice_day);
		addtime_display4 = (RelativeLayout) findViewById(R.id.addtime_display4);
		tv_datetime_four = (TextView) findViewById(R.id.tv_datetime_four);
		ll_times_four = (LinearLayout) findViewById(R.id.ll_times_four);
		rl_five_choice_day = (RelativeLayout) findViewById(R.id.rl_five_choice_day);
		tv_five_choice_day = (TextView) findViewById(R.id.tv_five_choice_day);
		addtime_display5 = (RelativeLayout) findViewById(R.id.addtime_display5);
		tv_datetime_five = (TextView) findViewById(R.id.tv_datetime_five);
		ll_times_five = (LinearLayout) findViewById(R.id.ll_times_five);

	}

	@Override
	protected void initData()
	{
		createAppointmentEngine = new CreateAppointmentEngine(this.mActivity)
		{

			@Override
			public void onEngineComplete(String result)
			{
				// verifyResult reduces the raw response to a status string, which is compared
				// against RESULT_SUCCEED.
				String resultMsg = this.verifyResult(result);

				if (RESULT_SUCCEED.equals(resultMsg))
				{
					try
					{
						// On JSONException the trace is printed and the flow continues, so cid
						// keeps its earlier value (null on a first attempt).
						JSONObject jo = new JSONObject(result);
						cid = jo.getString("result");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}				
					
					//成功的dialog
					dismissLoading();
					Dialog dialog = new MyDialoggetsuccess(
							Confirmthemeactivity2.this, R.style.MyDialog);
					dialog.show();
					// After 1500 ms the tutor detail screen for cid opens and CloseActivityUtil's
					// exit runs, giving the success dialog time to show.
					new Handler().postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							IntentUtil.showMyTutorDetailsActivity(mActivity, cid);
							CloseActivityUtil.getInstance().exit();
						}
					}, 1500);
				}
				else
				{
					dismissLoading();
					ToastUtil.getInstance().showShort("提交失败,请重试..");
				}
			}
		};
		// Registered here and unregistered in onDestroy, so broadcasts from the time zone picker
		// reach this screen while it exists.
		innerReceiver = new InnerReceiver();
		registerReceiver(innerReceiver,
				new IntentFilter("com.visionet.changetimezone"));
		intent = getIntent();
		bundle = intent.getExtras();

		if (bundle != null)
		{
			// The model travels in the extras under the key "createAppointmentModel" and supplies
			// the ids, description and file sent on submit.
			createAppointmentModel = (CreateAppointmentModel) bundle
					.get("createAppointmentModel");
		}

		timeZoneDao = new TimeZoneDao(mActivity);

		// A stored zone id is used unless it is empty or the literal text "null"; otherwise the
		// device default zone id is looked up in the DAO.
		if (TextUtils.isEmpty(SPUtil.getInstance().getTimeZoneID())
				|| "null".equals(SPUtil.getInstance().getTimeZoneID()))
		{
			currentTimeZoneBean = timeZoneDao.getTimeZone(TimeZone.getDefault()
					.getID());
		}
		else
		{
			currentTimeZoneBean = timeZoneDao.getTimeZone(SPUtil.getInstance()
					.getTimeZoneID());
			Log.d(TAG, "currentTimeZoneBean=" + SPUtil.getInstance().getTimeZoneID());
		}
		if (currentTimeZoneBean != null)
		{
			tv_timearea.setText(currentTimeZoneBean.getName());
		}
		else
		{
			// If the DAO finds no match, an empty bean is created so that the receiver and the
			// click handlers still have an object to read and write.
			currentTimeZoneBean = new TimeZoneBean();
		}

		timelist = new ArrayList<String>();
		tempBookingTimes = new ArrayList<BookingTime>();

		ImageUtil.load(createAppointmentModel.getBasicProfile().getAvatarUrl(), iv_photo);

		tv_title.setText(createAppointmentModel.getTutoringServiceTitle());

	}
	
	
	
	private void initListener()
	{
		rl_time_zone.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				IntentUtil.showTimeZonePickerActivity(mActivity);
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Presses are ignored until isnextable is set by choosing the second slot.
				if (isnextable)
				{
					showLoading("正在提交..");
					// rebuild the list so a retry does not send the times twice
					bookingTimes.clear();
					for (int i = 0; i < tempBookingTimes.size(); i++)
					{
						// Example: an entry with date "05/12" and clock "09:00,10:00" becomes two
						// BookingTimes with that same date, one for each time.
						String timesarray[] = tempBookingTimes.get(i).getClock()
								.split(",");
						for (int j = 0; j < timesarray.length; j++)
						{
							BookingTime bookingTime = new BookingTime();
							bookingTime.setDate(tempBookingTimes.get(i).getDate());
							bookingTime.setClock(timesarray[j]);
							bookingTimes.add(bookingTime);
						}
					}
					System.out.println(bookingTimes.toString());
					// The time zone id sent is taken from currentTimeZoneBean, so a zone picked
					// after the days still applies to this request.
					createAppointmentEngine.execute(
							createAppointmentModel.getAdvisorId(),
							createAppointmentModel.getTutoringServiceId(),
							createAppointmentModel.getDescription(),
							createAppointmentModel.getFileId(),
							currentTimeZoneBean.getTimeZoneId(), bookingTimes);
				}
			}
		});

		rl_first_choice_day.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The request code equals the slot number. The first slot passes null because
				// there is no earlier day to exclude.
				IntentUtil.showDatachoiceActivity(mActivity, 1,
						currentTimeZoneBean.getName(), null);
			}
		});
		// Tapping the time chips of the first slot reopens its picker so the choice can be
		// replaced.
		ll_times.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.showDatachoiceActivity(mActivity, 1,
						currentTimeZoneBean.getName(), null);
			}
		});
		rl_second_choice_day.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// tv_datetime is filled only by a first-slot pick, so its text serves as the
				// "first day chosen" check.
				if (TextUtils.isEmpty(tv_datetime.getText().toString()))
				{
					ToastUtil.getInstance().showShort("请首先选择首选日期！");
				}
				else
				{
					IntentUtil.showDatachoiceActivity(mActivity, 2,
							currentTimeZoneBean.getName(), date);
				}
			}
		});
		ll_times_second.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Unlike its row, this chip container has no guard, but it holds chips only after
				// the second slot has been picked.
				IntentUtil.showDatachoiceActivity(mActivity, 2,
						currentTimeZoneBean.getName(), date);
			}
		});
		rl_three_choice_day.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.showDatachoiceActivity(mActivity, 3,
						currentTimeZoneBean.getName(), date);
						}
		});

		rl_four_choice_day.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.showDatachoiceActivity(mActivity, 4,
						currentTimeZoneBean.getName(), date);
			}
		});
		rl_five_choice_day.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				IntentUtil.showDatachoiceActivity(mActivity, 5,
						currentTimeZoneBean.getName(), date);
			}
		});

	}

	/**
	 * Closes this screen and returns to the previous activity in the stack.
	 */
	public void gocreatedaback(View v)
	{
		finish();
	}

	/**
	 * Builds one time chip with 15sp text, the theme colour, a rounded background and a 20px right
	 * margin, and records the label in timelist.
	 */
	private void addKeyword(String keyword, LinearLayout container)
	{
		final TextView textView = new TextView(this.mActivity);
		textView.setText(keyword);
		timelist.add(keyword);
		textView.setTextSize(15);
		textView.setTextColor(getResources().getColor(R.color.theme));
		textView.setBackgroundResource(R.drawable.roundedrectanglelittleblue);
		LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setGravity(Gravity.CENTER);
		textviewParams.rightMargin = 20;

		container.addView(textView, textviewParams);
	}
	
	

	/**
	 * Acts on any result that carries data, whatever resultCode is. requestCode is the slot number
	 * given when the picker was launched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			// 保存到booking
			switch (requestCode)
			{
			case 1:
				addDateTab(tv_first_choice_day, addtime_display, tv_datetime,
						data, ll_times);
				// Re-picking the first slot replaces the old entry at index 0 instead of adding a
				// second one.
				if (tempBookingTimes.size() > 0)
				{
					tempBookingTimes.remove(0);
				}
				// date holds the first day, handed to the picker for the other days, which may not
				// repeat it.
				date = data.getStringExtra("date");
				BookingTime bookingTime1 = new BookingTime();
				bookingTime1.setDate(data.getStringExtra("date"));
				bookingTime1.setClock(data.getStringExtra("time"));
				tempBookingTimes.add(0, bookingTime1);
				break;
			case 2:
				// The second row only opens after the first slot is set, so index 1 is always
				// valid for this insert.
				addDateTab(tv_second_choice_day, addtime_display2,
						tv_datetime_second, data, ll_times_second);
				rl_three_choice_day.setVisibility(View.VISIBLE);
				if (tempBookingTimes.size() > 1)
				{
					tempBookingTimes.remove(1);
				}
				BookingTime bookingTime2 = new BookingTime();
				bookingTime2.setDate(data.getStringExtra("date"));
				bookingTime2.setClock(data.getStringExtra("time"));
				tempBookingTimes.add(1, bookingTime2);
				// 设置选中
				btn_next.setBackgroundResource(R.drawable.themecrec);
				btn_next.setTextColor(0xFFFFFFFF);
				// With two days chosen, the button takes its active look and submission becomes
				// possible.
				isnextable = true;
				break;
			case 3:
				addDateTab(tv_three_choice_day, addtime_display3,
						tv_datetime_three, data, ll_times_three);
				// Slots are revealed one at a time: choosing the second makes the third row
				// visible, the third reveals the fourth, and the fourth the fifth.
				rl_four_choice_day.setVisibility(View.VISIBLE);
				// Removing and re-inserting at the same index keeps the slot order when a day is
				// picked again.
				if (tempBookingTimes.size() > 2)
				{
					tempBookingTimes.remove(2);
				}
				BookingTime bookingTime3 = new BookingTime();
				bookingTime3.setDate(data.getStringExtra("date"));
				bookingTime3.setClock(data.getStringExtra("time"));
				tempBookingTimes.add(2, bookingTime3);
				break;
			case 4:
				addDateTab(tv_four_choice_day, addtime_display4, tv_datetime_four,
						data, ll_times_four);
				rl_five_choice_day.setVisibility(View.VISIBLE);
				if (tempBookingTimes.size() > 3)
				{
					tempBookingTimes.remove(3);
				}
				BookingTime bookingTime4 = new BookingTime();
				bookingTime4.setDate(data.getStringExtra("date"));
				bookingTime4.setClock(data.getStringExtra("time"));
				tempBookingTimes.add(3, bookingTime4);

				break;
			// The fifth slot is the last one and reveals no further row.
			case 5:
				addDateTab(tv_five_choice_day, addtime_display5, tv_datetime_five,
						data, ll_times_five);
				if (tempBookingTimes.size() > 4)
				{
					tempBookingTimes.remove(4);
				}
				BookingTime bookingTime5 = new BookingTime();
				bookingTime5.setDate(data.getStringExtra("date"));
				bookingTime5.setClock(data.getStringExtra("time"));
				tempBookingTimes.add(4, bookingTime5);
				break;

			default:
				break;

			}
		}

	}

	/**
	 * 添加日期tab
	 * 
	 * @param tvlab tab备选择提示
	 * @param rl 包含日期的布局
	 * @param tvdate 显示日期
	 * @param data 传回的数据
	 * @param ll 放置时间的布局
	 */
	private void addDateTab(TextView tvlab, RelativeLayout rl, TextView tvdate,
			Intent data, LinearLayout ll)
	{
		// Old chips are cleared first, so a repeated pick replaces the times instead of adding to
		// them.
		ll.removeAllViews();
		tvlab.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
		// The picker's date is split on "/", and ss[1] is shown before 月 and ss[0] before 日.
		// Example: "05/12" with week W displays "12月05日（W）".
		String ss[] = data.getStringExtra("date").split("/");
		tvdate.setText(ss[1] + "月" + ss[0] + "日" + "（" + data.getStringExtra("week")
				+ "）");
		// Each comma-separated time becomes its own chip in the slot's container.
		String timesarray[] = data.getStringExtra("time").split(",");
		for (int i = 0; i < timesarray.length; i++)
		{
			addKeyword(timesarray[i], ll);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The null check and reset make sure the receiver is unregistered only once.
		if (innerReceiver != null)
		{
			unregisterReceiver(innerReceiver);
			innerReceiver = null;
		}
		super.onDestroy();
	}

	private class InnerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// This writes into the shared bean rather than replacing it, so later picker launches
			// and the next submission use the new zone.
			currentTimeZoneBean.setName(intent.getStringExtra("TimeZoneName"));
			currentTimeZoneBean.setTimeZoneId(intent.getStringExtra("TimeZoneId"));
			tv_timearea.setText(currentTimeZoneBean.getName());
		}
	}

}
