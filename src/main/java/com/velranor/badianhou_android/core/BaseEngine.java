/*
 * Base for request classes that send HTTP calls through a NetService and check the server's JSON
 * reply. Each request gets the next id from a per-instance counter. NetService posts the reply
 * back to onNetResult, which first hands it to the subclass's onHandleComplete and then reads the
 * same reply for version fields. When the reply reports SUCCESS with a newer version, one update
 * dialog appears: a single-button forced dialog that opens VersionActivity, or a two-button
 * optional one that starts UpdateService. It shows only while GlobelValue.isFirstUpdate is true,
 * and showing it clears that flag.
 */
package com.velranor.badianhou_android.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velranor.badianhou_android.Constant;
import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.MyApplication;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.service.UpdateService;
import com.velranor.badianhou_android.ui.activity.VersionActivity;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEngine implements NetService.ResultListener {

	private String TAG = "BaseEngine";
	protected NetService mNetService;
	protected Context mContext;
	/**
	 * Per-instance counter that every doAsyn* call pre-increments, so the first request gets id 1;
	 * that id comes back unchanged in onNetResult.
	 */
	private int requestId;
	/**
	 * verifyResult returns this message for a SUCCESS status, so subclasses can compare against it
	 * to tell success from the error texts.
	 */
	public String RESULT_SUCCEED = "加载成功";

	/**
	 * Without a context the dialog helpers return early and no update dialog is shown;
	 * getStringMethod and showProgressDialog need mContext to be set.
	 */
	protected BaseEngine() {
		mNetService = new NetService(this);
	}

	protected BaseEngine(Context context) {
		mContext = context;
		mNetService = new NetService(this);
	}

	protected AlertDialog.Builder mBuilder;

	protected ProgressDialog mProgressDialog;

	protected void showProgressDialog(String title, String content,
			boolean cancelAble) {
		// A new dialog is built only when none is showing, so a second call while one is visible
		// keeps the first title and message.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(mContext,
					R.style.ThemeDialogWhite);
			mProgressDialog.setCanceledOnTouchOutside(cancelAble);
			mProgressDialog.setCancelable(cancelAble);
			mProgressDialog.setTitle(title);
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
	}

	/**
	 * Only DIALOGID_CAN_UPDATE is handled. It sets Constant.isCancelUpdate, which stops
	 * onNetResult from offering the optional update again.
	 */
	protected void onNegative(int id) {
		switch (id) {
		case DIALOGID_CAN_UPDATE:
			Constant.isCancelUpdate = true;
			break;
		}
	}

	protected String getStringMethod(int mRid) {
		return mContext.getResources().getString(mRid);
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Clearing the reference lets the next showProgressDialog build a fresh dialog.
			mProgressDialog = null;
		}
	}

	/**
	 * Called for every reply, before the version check, with the raw text; the text is null or
	 * empty when the request failed.
	 */
	protected abstract void onHandleComplete(String retContent);

	/**
	 * Turns a reply into a message. Empty input gives the connection-failure text, and unparsable
	 * JSON or a missing status or result key gives the parse-failure text. A status other than
	 * SUCCESS gives result.code, or a fallback text when that code is empty, and SUCCESS gives
	 * RESULT_SUCCEED. For example, {"status":"FAIL","result":{"code":"E1"}} returns "E1".
	 */
	protected String verifyResult(String result) {
		String msg = "";
		if (TextUtils.isEmpty(result)) {
			return "连接服务器失败";
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				String status = jo.getString("status");
				String r = jo.getString("result");
				if (r == null) {
					return "数据解析失败";
				}

				if (!status.equals("SUCCESS")) {
					// Here result must be a JSON object; a string or array makes getJSONObject
					// throw, and the method returns the parse-failure text.
					JSONObject object = jo.getJSONObject("result");
					msg = object.getString("code");
					if (TextUtils.isEmpty(msg)) {
						msg = "未知失败原因";
					}
				} else {
					msg = RESULT_SUCCEED;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "数据解析失败";
			}
		}

		return msg;
	}

	/**
	 * Returns the raw status value, or an empty string when the reply is empty, is not JSON or has
	 * no status key.
	 */
	protected String verifyStatus(String result) {
		String msg = "";
		if (TextUtils.isEmpty(result)) {
			return "";
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				msg = jo.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}
		return msg;
	}

	/**
	 * Each overload passes the next id, and NetService runs the call on its executor. POST
	 * parameters go out exactly as given, while the GET overload has NetService add the client
	 * fields first.
	 */
	protected void doAsynPostRequest(String url, Map<String, String> parmMap) {
		mNetService.doAsynPostRequest(++requestId, url, parmMap);
	}

	protected void doAsynGetRequest(String url, Map<String, String> parmMap) {
		mNetService.doAsynGetRequest(++requestId, url, parmMap);
	}

	protected void doAsynPostRequest(String url, File files) {
		mNetService.doAsynPostRequest(++requestId, url, files);
	}

	protected void doAsynPostRequest(String url, byte[] files) {
		mNetService.doAsynPostRequest(++requestId, url, files);
	}

	/**
	 * Holds visUrl from the latest reply that carried one. The dialog buttons read it when
	 * clicked, not when the dialog is built.
	 */
	private JSONObject mBody;
	private String mURL;

	@Override
	public void onNetResult(int id, String retContent) {
		Log.d(TAG, "服务器版本version=" + retContent);
		// The subclass sees the reply before the version fields are parsed, so a parse failure
		// below does not affect it.
		onHandleComplete(retContent);

		try {
			if (!TextUtils.isEmpty(retContent)) {
				JSONObject result = new JSONObject(retContent);
				if (result.has("visUrl")) {
					mURL = result.getString("visUrl");
				}

				String versions = null;
				if (result.has("version")) {
					versions = result.getString("version");
				}

				Log.d(TAG, "本地版本version="
						+ Float.valueOf(ClientUtil.getAppVersion()));

				String codes = null;
				// The update path needs status SUCCESS, a visMsg key, and a version that is
				// present and not made only of digits. So "1.5" goes on to the comparison while
				// "2" does not.
				if (result.has("status")
						&& "SUCCESS".equals(result.getString("status"))
						&& result.has("visMsg") && versions != null && !TextUtils.isDigitsOnly(versions)) {
					// Versions are compared as floats, so a server "1.10" against a local 1.9
					// gives 1.1 < 1.9 and no dialog. A non-numeric value throws
					// NumberFormatException, which is caught below.
					if (Float.valueOf(versions) > Float.valueOf(ClientUtil.getAppVersion())) {
						if (result.has("visCode")) {
							codes = result.getString("visCode");
						}
						// visCode "1": forced update, "0": optional update
						if ("1".equals(codes)) {
							// The forced update ignores isCancelUpdate. Clearing isFirstUpdate
							// keeps later replies from showing it again.
							if (mContext != null&&GlobelValue.isFirstUpdate) {
								showSimpleDialog(2,
										result.getString("visMsg"), "确定");
								GlobelValue.isFirstUpdate=false;
							}
						} else if ("0".equals(codes)) {
							// The optional dialog is skipped once the user has cancelled it
							// (isCancelUpdate) or once any update dialog has already been shown.
							if (!Constant.isCancelUpdate && mContext != null&&GlobelValue.isFirstUpdate) {
								// The third and fourth arguments become the left and right button
								// labels; the left button cancels.
								showDialog(1,
										result.getString("visMsg"), "取消", "确定");
								GlobelValue.isFirstUpdate=false;
							}
						}
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it is shared by all engines: a dialog opened by one instance blocks every other
	 * instance from opening one until it closes.
	 */
	private static Dialog mDialog;
	
	/**
	 * Two-button update prompt; dialogId is not read. Returns at once when there is no context or
	 * a dialog is already on screen.
	 */
	public void showDialog(int dialogId, String content,
			String positive, String negative) {
		if (mContext == null
				|| (mDialog != null && mDialog.isShowing())) {
			return;
		}
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_choice);

		TextView dialogTvTitle = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_title);
		TextView dialogTvContent = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_content);

		TextView dialogTvLeft = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_left);
		TextView dialogTvRight = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_right);

		// The title is always alert_title; only the body text and button labels vary.
		dialogTvTitle.setText(MyApplication.context.getResources().getString(
				R.string.alert_title));
		dialogTvContent.setText(content);
		dialogTvLeft.setText(positive);
		dialogTvRight.setText(negative);

		mDialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);

		// Not cancelable, so only the buttons close it.
		mDialog.setCancelable(false);

		if (mContext != null) {
			mDialog.show();
		}

		LinearLayout llLeft = (LinearLayout) mDialog.getWindow().findViewById(
				R.id.ll_left);
		// Left button: records the cancel so that onNetResult skips later optional prompts.
		llLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Constant.isCancelUpdate = true;
				if (mContext != null) {
					mDialog.dismiss();
				}

			}
		});

		LinearLayout llRight = (LinearLayout) mDialog.getWindow().findViewById(
				R.id.ll_right);
		// Right button: starts UpdateService with visUrl; with no URL it shows a toast and the
		// dialog stays open.
		llRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(mURL)) {
					if (mContext != null) {
						mDialog.dismiss();
						Intent intent = new Intent(mContext,
								UpdateService.class);
						intent.putExtra("url", mURL);
						mContext.startService(intent);
					}
				} else {
					Toast.makeText(mContext, "地址为空，请联系后台管理员！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * One-button prompt used for forced updates. Its confirm button closes it and opens
	 * VersionActivity with visUrl, or shows a toast when the URL is empty.
	 */
	public void showSimpleDialog(int dialogId, String content,
			String positive) {
		if (mContext == null
				|| (mDialog != null && mDialog.isShowing())) {
			return;
		}
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_confirm);

		TextView dialogTvTitle = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_title);
		TextView dialogTvContent = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_content);
		TextView dialog_tv_text = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_tv_text);

		dialogTvTitle.setText(MyApplication.context.getResources().getString(
				R.string.alert_title));
		dialogTvContent.setText(content);
		dialog_tv_text.setText(positive);

		mDialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);

		mDialog.setCancelable(false);

		if (mContext != null) {
			mDialog.show();
		}

		LinearLayout ll_confirm = (LinearLayout) mDialog.getWindow()
				.findViewById(R.id.ll_confirm);
		ll_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mContext != null) {
					mDialog.dismiss();
				}
				if (!TextUtils.isEmpty(mURL)) {
					Intent intent = new Intent(mContext, VersionActivity.class);
					intent.putExtra("url", mURL);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "地址为空，请联系后台管理员！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Ids compared in onNegative; the show methods take a dialogId but do not read it.
	 */
	private final int DIALOGID_CAN_UPDATE = 11;

	private final int DIALOGID_MUST_UPDATE = 12;

	private final int DIALOGID_OTHER = 13;
}
