/*
 * Turns a TextView into a 60-second countdown button that starts when the object is constructed. A
 * daemon Timer fires every second and sends message 1 or 2 to a Handler, which updates the text.
 * Message 2 ends the run, resets the label and makes the view clickable again.
 */
package com.velranor.badianhou_android.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownUtil {
	private Timer timer;
	private TimerTask task;
	private String Stime;
	private volatile int time = 60;
	private Message msg;
	private TextView tv;
	private boolean  isStartMeeting;
	private Handler handler;
	public CountDownUtil(TextView textview){
		this.tv = textview;
		// Handler() binds to the looper of the constructing thread, so build this object on the UI
		// thread for it to update the TextView.
		handler	= new Handler() {
			 @Override
			 public void handleMessage(Message msg) {
			    switch (msg.what) {
				    case 1:
						// Each tick decrements first, so the first tick at delay 0 shows 59, and
						// 10 becomes 9, shown as 09秒. time never drops below 1.
						if (time > 1) time--;
						if (time > 9) {
							Stime = time + "秒";
						} else {
							Stime = "0" + time + "秒";
						}
						tv.setText(Stime);
						tv.setBackgroundResource(R.drawable.bg_pay_btns);
						tv.setClickable(false);
				        break;
				    case 2:
				    	time = 60;
				    	Stime = "发起通话";
				    	stopTimer();
				    	tv.setText(Stime);
				    	tv.setBackgroundResource(R.drawable.bg_pay_btn);
				    	tv.setClickable(true);
				        break;
			    }
			 }
		};
		startTimer();
	}
	public void setTextView(TextView t){
		this.tv = t;
	}
	
	public void startTimer() {
		// Does nothing while a timer is running, so repeated calls do not start a second
		// countdown.
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						if (msg == null) {
							msg = new Message();
						} else {
							msg = Message.obtain();
						}
						// At time 1 the tick sends the reset message instead of another decrement.
						if (time == 1) {
							msg.what = 2;
						} else {
							msg.what = 1;
						}
						
						handler.sendMessage(msg);
					}
				};
			}
			
			timer = new Timer(true);
			timer.schedule(task, 0, 1000); // 立即启动任务，每1s执行一次
			isStartMeeting = true;
		}
	}
	
	public void stopTimer() {
		if (timer != null) {
			task.cancel();
			task = null;
			timer.cancel(); // 退出计时器
			timer.purge();
			timer = null;
			// Drops any queued message that has the last tick's code.
			if (msg != null) handler.removeMessages(msg.what);
			isStartMeeting =false;
		}
	}
}
