/*
 * Downloads an update package from the "url" intent extra and installs it only when its package
 * name and signatures match the running app. startDownLoad runs an AsyncTask whose onPreExecute
 * shows a horizontal progress dialog and a custom notification. The download callbacks then update
 * both with kilobyte values, and onPostExecute removes them and either launches the package
 * installer or reports an error and finishes. The dialog, notification and remote views are shared
 * fields that the callbacks need to exist before the download begins.
 */
package com.velranor.badianhou_android.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.core.NetService;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.SPUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 更新界面
 */
public class VersionActivity extends BaseActivity {
	protected ProgressDialog mDownLoadDialog;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	private String mUrl;
	/**
	 * The same id is used to show, update and cancel, so every notify replaces the one
	 * notification.
	 */
	private final int NOTIFICATION_ID = 1;
	/**
	 * Time of the last notification refresh, used to throttle updates to roughly once a second.
	 */
	private long delay = 0;
	private String TAG = "VersionActivity";

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_version);
		initView();
		initData();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// 获取下载地址
		mUrl = intent.getStringExtra("url");
		Log.d(TAG, "url=" + mUrl);
		startDownLoad();
	}

	private void startDownLoad() {
		new AsyncTask<String, Integer, File>() {

			@Override
			protected File doInBackground(String... params) {
				String savePath = AppConfig.APP_PATH;
				NetService netService = new NetService();
				File file = netService.doDownloadFile(mUrl, savePath, new NetService.DownloadListener() {

					@Override
					public void onTotalLength(long totalLength) {
						// Bytes are shown as whole kilobytes by integer division, so 5,300,000
						// bytes gives a max of 5175.
						int mMax = (int) (totalLength / 1024);
						if (mDownLoadDialog != null) {
							mDownLoadDialog.setMax(mMax);
						}
						delay = System.currentTimeMillis();
					}

					@Override
					public void onDownloadLength(long downloadLength, int percentage) {
						int dLength = (int) (downloadLength / 1024);
						if (mDownLoadDialog != null) {
							mDownLoadDialog.setProgress(dLength);
						}
						long current = System.currentTimeMillis();
						// The dialog is updated on every callback, but the notification only when
						// more than 1000 ms have passed since the last refresh or since the total
						// length arrived.
						if (current - delay > 1000) {
							delay = current;
							// Uses the dialog's max so the notification and the dialog share the
							// same kilobyte scale.
							mRemoteViews.setProgressBar(R.id.pb_downLoad, mDownLoadDialog.getMax(), dLength, false);
							mRemoteViews.setTextViewText(R.id.tv_percentage, "已下载" + percentage + "%");
							mNotification.contentView = mRemoteViews;
							mNotificationManager.notify(NOTIFICATION_ID, mNotification);
						}
					}
				});
				return file;
			}

			@Override
			protected void onPostExecute(File file) {
				super.onPostExecute(file);
				if (mDownLoadDialog != null) {
					mDownLoadDialog.dismiss();
				}
				mNotificationManager.cancel(NOTIFICATION_ID);
				// A null file from a failed download and a package that fails the signature check
				// both take the error path.
				if (file != null && hasAppSignature(file)) {
					installApk(file);
				} else {
					showMsgShortTime(getStringMethod(R.string.str_download_error));
					finish();
					GlobelValue.isFirstUpdate = true;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before doInBackground, so the dialog and remote views
				// exist when progress callbacks arrive.
				showProgress(getStringMethod(R.string.str_downloading));
				showNotification();
			}
		}.execute();
	}

	private void showProgress(String msg) {
		// Keeps a single dialog, configured only on first creation and shown only if not already
		// visible.
		if (mDownLoadDialog == null || !mDownLoadDialog.isShowing()) {
			if (mDownLoadDialog == null) {
				mDownLoadDialog = new ProgressDialog(this, R.style.ThemeDialogWhite);
				mDownLoadDialog.setCanceledOnTouchOutside(false);
				mDownLoadDialog.setCancelable(false);
				mDownLoadDialog.setMessage(msg);
				mDownLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				String PROGRESS_FORMAT = "%1d KB/%2d KB";
				// The progress and max values fill the two integer fields of this format.
				mDownLoadDialog.setProgressNumberFormat(PROGRESS_FORMAT);
			}
			mDownLoadDialog.show();
		}
	}

	private void showNotification() {
		String appName = "8dianhou";
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.tickerText = appName + "更新";
		mNotification.when = System.currentTimeMillis();
		mNotification.defaults = Notification.DEFAULT_LIGHTS;
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.update_apk);
		mRemoteViews.setTextViewText(R.id.tv_app_name, appName);
		mNotification.contentView = mRemoteViews;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * Accepts the archive only if it parses, carries at least one signature and has the running
	 * app's package name, and only if its signature array equals the installed one element by
	 * element; a failed lookup counts as a mismatch.
	 */
	private boolean hasAppSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the file to the system installer through a view intent with the package-archive MIME
	 * type, records a flag through SPUtil, and closes this screen.
	 */
	private void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		SPUtil.getInstance().saveFirstBlood(true);
		finish();
	}
}
