/*
 * Routes push broadcasts by their JSON extras. A notification tap saves the extras through SPUtil,
 * then either sends a global broadcast to a running HomeActivity or starts MainActivity. Any other
 * broadcast with contentType CONSULTATION passes its bussinessId, as "consultationId", to three
 * chat screens by local broadcast.
 */
package com.velranor.badianhou_android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.velranor.badianhou_android.ui.activity.ConsultActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.MyStudentDetailsActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送：extras为{contentType, bussinessId}。收到咨询消息时刷新打开的咨询界面；
 * 点击通知时保存通知并交给HomeActivity处理（未运行时启动应用）。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// Both branches work from the extras, so a broadcast without them is dropped.
		if (extras == null) {
			return;
		}
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// The extras are saved before the branch, so they are stored on both paths.
			SPUtil.getInstance().saveNotification(extras);
			if (HomeActivity.isRun) {
				context.sendBroadcast(new Intent(HomeActivity.MESSAGE_RECEIVED_ACTION));
			} else {
				// The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
				// to start one from it.
				context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			return;
		}
		try {
			JSONObject jb = new JSONObject(extras);
			// getString throws JSONException when contentType or bussinessId is missing, which
			// ends in the catch below like malformed JSON.
			if ("CONSULTATION".equals(jb.getString("contentType"))) {
				String consultationId = jb.getString("bussinessId");
				// Each of the three actions gets its own intent with the same id; a screen not
				// registered for an action receives nothing.
				for (String action : new String[] { ConsultActivity.ACTION_CHAT_BROADCASE,
						MyTutorDetailsActivity.ACTION_STUTOR_CHAT_BROADCASE,
						MyStudentDetailsActivity.ACTION_STUDENT_CHAT_BROADCASE }) {
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("consultationId", consultationId));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
