/*
 * Posts a consultation id, a time zone id and a list of booking times to the changeTime path; the
 * reply reaches onEngineComplete 500 ms after onHandleComplete.
 */
package com.velranor.badianhou_android.net;

import android.content.Context;
import android.os.Handler;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.model.BookingTime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChangeTimeEngine extends BaseEngine {
	private final String ACTION = "web/subscribe/changeTime";

	protected ChangeTimeEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	/**
	 * 执行请求
	 * 
	 * 
	 */
	public void execute(String consultationId, String timezoneId,
			List<BookingTime> bookingTimes) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("consultationId", consultationId);
		m.put("timezoneId", timezoneId);
		// The list is hand-built into bracketed array text, one {date:"…",clock:"…"} object per
		// entry with a comma after every entry but the last; for two entries d1/c1 and d2/c2 it
		// yields [{date:"d1",clock:"c1"},{date:"d2",clock:"c2"}], an empty list gives [], and a
		// null list throws on size().
		String bookingTimesja="[";
		for(int i= 0;i<bookingTimes.size();i++){
			if(i==bookingTimes.size()-1){
			bookingTimesja+="{date:\""+bookingTimes.get(i).getDate()+"\",clock:\""+bookingTimes.get(i).getClock()+"\"}";
			}else{
				bookingTimesja+="{date:\""+bookingTimes.get(i).getDate()+"\",clock:\""+bookingTimes.get(i).getClock()+"\"},";
			}
		}
		bookingTimesja+="]";
		m.put("bookingTimes", bookingTimesja);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, m);

	}

	/**
	 * 请求成功
	 * 
	 * 
	 */
	public abstract void onEngineComplete(String result);
}
