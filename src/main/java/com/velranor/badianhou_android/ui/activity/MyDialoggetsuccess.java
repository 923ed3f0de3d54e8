package com.velranor.badianhou_android.ui.activity;

import android.content.Context;

import com.velranor.badianhou_android.R;

/**
 * Tells the user that a booking was submitted. Its "知道了" bar (rl_close) closes it.
 */
public class MyDialoggetsuccess extends MyDialog {

	public MyDialoggetsuccess(Context context, int theme) {
		super(context, theme, R.layout.dialog_booking_success);
	}
}
