/*
 * Base for the app's screens. onCreate stores the activity as mActivity and hands setup to
 * initActivity, then registers the screen with CloseActivityUtil if isAddActivity is still true.
 * The screens here call initView and initData from initActivity themselves. It also offers a
 * reused loading dialog and a two-button dialog that reports clicks by id to overridable
 * callbacks. Status-bar tinting, keyboard helpers, a click throttle and double-back exit complete
 * it.
 */
package com.velranor.badianhou_android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.utils.CloseActivityUtil;
import com.velranor.badianhou_android.utils.SystemBarTintManager;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Activity mActivity;
	/** 是否交给CloseActivityUtil统一关闭 */
	protected boolean isAddActivity = true;
	private ProgressDialog mLoadingDialog;
	private Dialog mDialog;
	private long lastClickTime;
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// initActivity runs before registration, so a subclass can clear isAddActivity there or in
		// a field initializer.
		initActivity(savedInstanceState);
		if (isAddActivity) {
			CloseActivityUtil.getInstance().addActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before super.onDestroy, so it is not left showing on a
		// window that is going away.
		dismissLoading();
		CloseActivityUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void initActivity(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void initData();

	public void showLoading(String msg) {
		if (isFinishing()) {
			return;
		}
		// The dialog is built on the first call and reused; later calls only replace the message.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this, R.style.ThemeDialogWhite);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.setMessage(msg);
		mLoadingDialog.show();
	}

	public void dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void closeInputMethod() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void showInputMethod() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void showDialog(int id, String content, String positive, String negative) {
		showDialog(id, getString(R.string.alert_title), content, positive, negative);
	}

	/**
	 * The left word is the positive choice, the right one the negative.
	 */
	public void showDialog(final int id, String title, String content, String positive, String negative) {
		// A call while a choice dialog is showing is ignored, so the first dialog's id and its
		// callbacks stay in effect.
		if (isFinishing() || (mDialog != null && mDialog.isShowing())) {
			return;
		}
		mDialog = new Dialog(this, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_choice);
		mDialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
		((TextView) mDialog.findViewById(R.id.dialog_tv_title)).setText(title);
		((TextView) mDialog.findViewById(R.id.dialog_tv_content)).setText(content);
		((TextView) mDialog.findViewById(R.id.dialog_tv_left)).setText(positive);
		((TextView) mDialog.findViewById(R.id.dialog_tv_right)).setText(negative);
		mDialog.findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback clears the isShowing check, so a callback can
				// open a new choice dialog.
				mDialog.dismiss();
				dialogPositiveCallback(id);
			}
		});
		mDialog.findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				dialogNegativeCallback(id);
			}
		});
		mDialog.show();
	}

	public void dialogPositiveCallback(int id) {
	}

	public void dialogNegativeCallback(int id) {
	}

	public void goBack(View v) {
		finish();
	}

	protected void initStatus() {
		// The colour resource is read as text and parsed by Color.parseColor, so it must be in
		// #RRGGBB or #AARRGGBB form.
		initStatus(getResources().getString(R.color.theme));
	}

	protected void initStatus(String color) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setTintColor(Color.parseColor(color));
	}

	/**
	 * Nothing to adjust: SystemBarTintManager colours the status bar instead of making it
	 * translucent, so the content already starts below it.
	 */
	protected void initlayout() {
	}

	/**
	 * 防止重复点击：距上次有效点击超过1秒时返回true
	 */
	protected boolean verifyClickTime() {
		long now = System.currentTimeMillis();
		// The gap is measured from the last accepted click: with clicks at 0, 600 and 1100 ms, the
		// second returns false and leaves lastClickTime at 0, so the third passes.
		if (now - lastClickTime < 1000) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	protected void exitBy2Click() {
		long now = System.currentTimeMillis();
		// Presses at 0 and 1500 ms finish this activity; presses at 0 and 2500 ms show the hint
		// twice, and the second starts a new window.
		if (now - lastBackTime < 2000) {
			finish();
		} else {
			lastBackTime = now;
			showMsgShortTime("再按一次退出程序");
		}
	}

	/**
	 * Needs a layout that includes a view with id tv_title.
	 */
	protected void setIncludeTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	protected void setIncludeTitleBg(int colorResId) {
		findViewById(R.id.include_title).setBackgroundResource(colorResId);
	}

	protected void showMsgShortTime(String msg) {
		ToastUtil.getInstance().showShort(msg);
	}

	protected String getStringMethod(int resId) {
		return getResources().getString(resId);
	}
}
