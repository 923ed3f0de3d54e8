/*
 * Books an appointment with an advisor: execute flattens the chosen booking slots into one text
 * array and posts it with the service, file and time-zone ids. onEngineComplete receives the
 * server reply 500 ms after onHandleComplete.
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

public abstract class CreateAppointmentEngine extends BaseEngine {

	private final String ACTION = "web/subscribe/startSubscribe";

	protected CreateAppointmentEngine(Context context) {
		super(context);
	}

	@Override
	protected void onHandleComplete(final String result) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onEngineComplete(result);
			}
		}, 500);
	}

	public void execute(String advisorId, String tutoringServiceId,
			String description, String fileId, String timezoneId,
			List<BookingTime> bookingTimes) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("advisorId", advisorId);
		params.put("tutoringServiceId", tutoringServiceId);
		params.put("description", description);
		params.put("fileId", fileId);
		params.put("timezoneId", timezoneId);
		// The slots are written as a bracketed list of objects, each with date and clock fields
		// taken from the getters; for two slots this gives
		// [{date:"d1",clock:"c1"},{date:"d2",clock:"c2"}], an empty list gives [], and a null list
		// throws NullPointerException.
		String jtime = "[";
		for (int i = 0; i < bookingTimes.size(); i++) {
			// Only the last element is written without a trailing comma, so the list ends with no
			// dangling separator.
			if (i == bookingTimes.size() - 1) {
				jtime = jtime + "{" + "date:\""
						+ bookingTimes.get(i).getDate() + "\"" + ",clock:\""
						+ bookingTimes.get(i).getClock() + "\"}";
			} else {
				jtime = jtime + "{" + "date:\""
						+ bookingTimes.get(i).getDate() + "\"" + ",clock:\""
						+ bookingTimes.get(i).getClock() + "\"},";
			}
		}
		jtime = jtime + "]";
		System.out.println(jtime);
		params.put("bookingTimes", jtime);
		doAsynPostRequest(AppConfig.SERVER_URL + ACTION, params);
	}

	public abstract void onEngineComplete(String data);
}
