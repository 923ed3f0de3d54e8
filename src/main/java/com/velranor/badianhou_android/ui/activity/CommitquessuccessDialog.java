package com.velranor.badianhou_android.ui.activity;

import android.content.Context;

import com.velranor.badianhou_android.R;

/**
 * Tells the user that a question was submitted. Its "知道了" bar (rl_close) closes it.
 */
public class CommitquessuccessDialog extends MyDialog {

	public CommitquessuccessDialog(Context context, int theme) {
		super(context, theme, R.layout.dialog_commit_question_success);
	}
}
