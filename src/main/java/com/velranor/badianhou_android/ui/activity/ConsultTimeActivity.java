/*
 * Collects a consultation request as up to five preferred days, each with one or more clock times,
 * shown in a chosen time zone. Tapping a day row opens a date picker with slot number 1–5. The
 * picker's result fills that row through addDateTab and addKeyword, and stores a BookingTime at
 * index slot-1 of tempBookingTimes. Picking slot n (2–4) reveals row n+1, and picking slot 2
 * enables the submit button. On submit, each stored comma-separated clock string is split into one
 * BookingTime per time in bookingTimes. The ChangeTimeEngine callback ends the loading state with
 * either a success dialog or a retry toast.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.BookingTime;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.net.ChangeTimeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ConsultTimeActivity extends BaseActivity {
    /**
     * One chip container per day slot, in slot order; addDateTab empties and refills the matching
     * one on every pick.
     */
    private LinearLayout ll_times, ll_times_second, ll_times_three, ll_times_four, ll_times_five;
    /**
     * rl_*_choice_day rows open the date picker for their slot, and addtime_display* panels are
     * made visible once that slot has a date.
     */
    private RelativeLayout rl_time_zone, rl_first_choice_day, rl_second_choice_day, rl_three_choice_day,
            rl_four_choice_day, rl_five_choice_day, addtime_display, addtime_display2, addtime_display3, addtime_display4, addtime_display5;
    /**
     * tv_*_choice_day are placeholder labels hidden after a pick, tv_datetime* show "date(week)",
     * and tv_timearea shows the current zone name.
     */
    private TextView tv_first_choice_day, tv_second_choice_day, tv_three_choice_day, tv_four_choice_day, tv_five_choice_day,
            tv_datetime, tv_datetime_second, tv_datetime_three, tv_datetime_four, tv_datetime_five, tv_timearea;
    private ChangeTimeEngine mChangeTimeEngine;
    /**
     * Read from the launching intent, then replaced when the time zone picker returns;
     * currentTimeZoneBean's name is what the date pickers receive.
     */
    private String timeZoneID;
    private TimeZoneBean currentTimeZoneBean;
    private TimeZoneDao timeZoneDao;
    private Intent intent;
    /**
     * The date of whichever slot was picked last, not necessarily slot 1; slots 2–5 pass it to the
     * date picker.
     */
    private String date;
    /**
     * Gathers the text of every chip addKeyword creates, across all slots and repeated picks.
     */
    private ArrayList<String> timelist;
    /**
     * Flattened submit list holding one entry per (date, single clock time) pair.
     */
    private List<BookingTime> bookingTimes=new ArrayList<BookingTime>();
    /**
     * Index i holds slot i+1's date and its raw comma-separated clock string, kept in slot order
     * by remove-then-insert at a fixed index.
     */
    private List<BookingTime> tempBookingTimes;
    private TextView btn_next;
    /**
     * Stays false until a slot-2 result arrives, so the submit click does nothing before then.
     */
    private boolean isnextable=false;
    private String consultationId;
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_consult_time);
        initStatus(getResources().getString(R.color.theme));
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        btn_next = (TextView) findViewById(R.id.button_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, slot 1 with two comma-separated times and slot 2 with one time give
                // three entries in bookingTimes.
                if (isnextable) {
                    // Loading stays up until the engine callback calls dismissLoading.
                    showLoading("正在提交..");
                    // one booking entry per chosen clock time of each day
                    for(int i=0;i<tempBookingTimes.size();i++){
                      // A clock string without commas gives one entry, and an empty string gives a
                      // single empty-clock entry, because String.split returns one element then.
                      String[] timesarray= tempBookingTimes.get(i).getClock().split(",");
                        for(int n=0;n<timesarray.length;n++){
                            BookingTime bookingTime=new BookingTime();
                            bookingTime.setDate(tempBookingTimes.get(i).getDate());
                            bookingTime.setClock(timesarray[n]);
                            bookingTimes.add(bookingTime);
                        }
                    }
                }
            }
        });
        rl_time_zone = (RelativeLayout) findViewById(R.id.rl_time_zone);
        tv_timearea = (TextView) findViewById(R.id.tv_timearea);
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
    protected void initData() {
        // The callback checks verifyResult against RESULT_SUCCEED, and both branches dismiss the
        // loading shown by the submit click.
        mChangeTimeEngine=new ChangeTimeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg=verifyResult(result);
                if(RESULT_SUCCEED.equals(resultMsg)){
                    ConsultTimeActivity.this.dismissLoading();
                    Dialog dialog=new MyDialoggetsuccess(ConsultTimeActivity.this,R.style.MyDialog);
                    dialog.show();
                }else{
                    ConsultTimeActivity.this.dismissLoading();
                    ToastUtil.getInstance().showShort("提交失败,请重试..");
                }
            }
        };
        intent = getIntent();
        timeZoneID = intent.getStringExtra("timeZoneID");
        consultationId=intent.getStringExtra("consultationId");
        System.out.println("timeZoneID="+timeZoneID);
        timeZoneDao = new TimeZoneDao(mActivity);
        // The label starts from the device's default zone, not from the timeZoneID extra. getName
        // is called on the lookup result with no null check, so the DAO must find the device zone
        // ID.
        currentTimeZoneBean = timeZoneDao.getTimeZone(TimeZone.getDefault().getID());
        System.out.println("currentTimeZoneBea="+currentTimeZoneBean.toString());
        tv_timearea.setText(currentTimeZoneBean.getName());
        // Both lists are created only here, so picker results and submit depend on initData having
        // run first.
        timelist = new ArrayList<String>();
        tempBookingTimes=new ArrayList<BookingTime>();
    }

    private void initListener() {
       rl_time_zone.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            IntentUtil.showTimeZonePickerActivity(mActivity);
        }
    });

        rl_first_choice_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slot 1 passes an empty string as the last argument, while slots 2–5 pass the
                // most recently picked date.
                IntentUtil.showDatachoiceActivity(mActivity, 1, currentTimeZoneBean.getName(), "");
            }
        });

        rl_second_choice_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Slot 2 needs slot 1's date text, which addDateTab fills. Slots 3–5 have no check
                // here; their rows are revealed in onActivityResult after the preceding slot
                // returns.
                if(TextUtils.isEmpty(tv_datetime.getText().toString())){
                    ToastUtil.getInstance().showShort("请首先选择首选日期！");
                }else {
                    IntentUtil.showDatachoiceActivity(mActivity, 2, currentTimeZoneBean.getName(), date);
                }
            }
        });
        rl_three_choice_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.showDatachoiceActivity(mActivity, 3, currentTimeZoneBean.getName(), date);
            }
        });
        rl_four_choice_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.showDatachoiceActivity(mActivity, 4, currentTimeZoneBean.getName(), date);
            }
        });
        rl_five_choice_day.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtil.showDatachoiceActivity(mActivity, 5, currentTimeZoneBean.getName(), date);
            }
        });
    }

    public void gocreatedaback(View v) {
        finish();
    }

    /**
     * Builds one rounded chip for a time string and records the string in timelist. rightMargin is
     * in pixels, as LayoutParams margins are.
     */
    private void addKeyword(String str, LinearLayout ll) {
        TextView textView = new TextView(mActivity);
        textView.setText(str);
        timelist.add(str);
        textView.setTextSize(15f);
        textView.setTextColor(getResources().getColor(R.color.theme));
        textView.setBackgroundResource(R.drawable.roundedrectanglelittleblue);
        LinearLayout.LayoutParams textviewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        textviewParams.rightMargin = 20;
        ll.addView(textView, textviewParams);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Results with no data Intent are ignored, and the result code is not checked.
        if (arg2 != null) {
            switch (arg0) {
                case 1:
                    // On the first pick the list is empty and the entry is simply inserted at 0. A
                    // re-pick removes the old index-0 entry first, so slot 1 is replaced rather
                    // than duplicated.
                    addDateTab(tv_first_choice_day, addtime_display, tv_datetime, arg2, ll_times);

                     if(tempBookingTimes.size()>0){
                         tempBookingTimes.remove(0);
                     }
                    date=arg2.getStringExtra("date");
                    BookingTime bookingTime1=new BookingTime();
                    bookingTime1.setDate(arg2.getStringExtra("date"));
                    bookingTime1.setClock(arg2.getStringExtra("time"));
                    tempBookingTimes.add(0,bookingTime1);

                    break;
                case 2:
                    // Slot 2 reveals the slot-3 row and is the pick that makes submit available.
                    addDateTab(tv_second_choice_day, addtime_display2, tv_datetime_second, arg2, ll_times_second);
                    rl_three_choice_day.setVisibility(View.VISIBLE);
                    // The entry at index 1 is removed only if it exists, so a re-pick replaces
                    // slot 2 and a first pick inserts it.
                    if(tempBookingTimes.size()>1){
                        tempBookingTimes.remove(1);
                    }
                    date=arg2.getStringExtra("date");
                    BookingTime bookingTime2=new BookingTime();
                    bookingTime2.setDate(arg2.getStringExtra("date"));
                    bookingTime2.setClock(arg2.getStringExtra("time"));
                    tempBookingTimes.add(1,bookingTime2);
                    // Restyles the button as active; isnextable is what actually gates the submit
                    // click.
                    btn_next.setBackgroundResource(R.drawable.themecrec);
                    btn_next.setTextColor(Color.WHITE);
                    btn_next.setText("提交预约");
                    isnextable=true;
                    break;
                case 3:
                    addDateTab(tv_three_choice_day, addtime_display3, tv_datetime_three, arg2, ll_times_three);
                    // Each of slots 3 and 4 reveals the next row and replaces or inserts its entry
                    // at index slot-1.
                    rl_four_choice_day.setVisibility(View.VISIBLE);
                    if(tempBookingTimes.size()>2){
                        tempBookingTimes.remove(2);
                    }
                    date=arg2.getStringExtra("date");
                    BookingTime bookingTime3=new BookingTime();
                    bookingTime3.setDate(arg2.getStringExtra("date"));
                    bookingTime3.setClock(arg2.getStringExtra("time"));
                    tempBookingTimes.add(2,bookingTime3);
                    break;
                case 4:
                    addDateTab(tv_four_choice_day, addtime_display4, tv_datetime_four, arg2, ll_times_four);
                    rl_five_choice_day.setVisibility(View.VISIBLE);
                    if(tempBookingTimes.size()>3){
                        tempBookingTimes.remove(3);
                    }
                    date=arg2.getStringExtra("date");
                    BookingTime bookingTime4=new BookingTime();
                    bookingTime4.setDate(arg2.getStringExtra("date"));
                    bookingTime4.setClock(arg2.getStringExtra("time"));
                    tempBookingTimes.add(3,bookingTime4);
                    break;
                // Slot 5 is the last row, so nothing further is revealed; its entry goes to index
                // 4.
                case 5:
                    addDateTab(tv_five_choice_day, addtime_display5, tv_datetime_five, arg2, ll_times_five);
                    if(tempBookingTimes.size()>4){
                        tempBookingTimes.remove(4);
                    }
                    date=arg2.getStringExtra("date");
                    BookingTime bookingTime5=new BookingTime();
                    bookingTime5.setDate(arg2.getStringExtra("date"));
                    bookingTime5.setClock(arg2.getStringExtra("time"));
                    tempBookingTimes.add(4,bookingTime5);
                    break;
                // Request code 10 comes back from the time zone picker. timeZoneID, the label and
                // currentTimeZoneBean change, so the date pickers receive the chosen zone's name.
                case 10:
                    timeZoneID = arg2.getStringExtra("TimeZoneId");
                    currentTimeZoneBean = timeZoneDao.getTimeZone(timeZoneID);
                    tv_timearea.setText(arg2.getStringExtra("TimeZoneName"));
                    break;
            }
        }
    }

    /**
     * Clearing ll first makes a re-pick replace that slot's chips instead of appending. For
     * example, a "time" extra with two comma-separated values yields two chips, and the label
     * reads the date followed by the week in parentheses.
     */
    private void addDateTab(TextView tvlab, RelativeLayout rl, TextView tvdate, Intent arg2, LinearLayout ll) {
        ll.removeAllViews();
        tvlab.setVisibility(View.GONE);
        rl.setVisibility(View.VISIBLE);
        tvdate.setText(arg2.getStringExtra("date") + "(" + arg2.getStringExtra("week") + ")");
        String[] timesarray = arg2.getStringExtra("time").split(",");
        for (int i = 0; i < timesarray.length; i++) {
            addKeyword(timesarray[i], ll);
        }
    }


}
