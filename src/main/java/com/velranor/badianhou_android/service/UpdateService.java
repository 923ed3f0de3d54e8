/*
 * Downloads an APK named by the "url" extra on the IntentService worker thread and shows progress
 * in a custom-layout notification. The notification is cancelled when the download returns. If a
 * file came back with this app's package name and signatures, an install screen opens and SPUtil's
 * first-blood flag is set; otherwise GlobelValue.isFirstUpdate is set and an error toast is
 * posted. showNotification must run before the download, because the listener uses the fields it
 * fills.
 */
package com.velranor.badianhou_android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.velranor.badianhou_android.AppConfig;
import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.core.NetService;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 后台下载更新（可选更新），下载完成后安装
 */
public class UpdateService extends IntentService {
	/**
	 * One fixed id, so each progress notify and the final cancel act on the same notification.
	 */
	private final int NOTIFICATION_ID = 2;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews mRemoteViews;

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		showNotification();
		File file = new NetService().doDownloadFile(url, AppConfig.APP_PATH, new NetService.DownloadListener() {
			private long total;
			private long delay;

			@Override
			public void onTotalLength(long totalLength) {
				total = totalLength;
				// The throttle window starts when the length arrives, so the first progress redraw
				// comes about a second later.
				delay = System.currentTimeMillis();
			}

			@Override
			public void onDownloadLength(long downloaded, int percentage) {
				// At most once a second, as VersionActivity does: the download reports every KB.
				long current = System.currentTimeMillis();
				if (current - delay <= 1000) {
					return;
				}
				delay = current;
				// Both values are scaled to KB to fit an int; e.g. total 5,242,880 bytes gives a
				// bar maximum of 5120, and 2,621,440 downloaded gives progress 2560.
				mRemoteViews.setProgressBar(R.id.pb_downLoad, (int) (total / 1024), (int) (downloaded / 1024), false);
				mRemoteViews.setTextViewText(R.id.tv_percentage, "已下载" + percentage + "%");
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			}
		});
		mNotificationManager.cancel(NOTIFICATION_ID);
		if (file != null && hasAppSignature(file)) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(install);
			SPUtil.getInstance().saveFirstBlood(true);
		} else {
			GlobelValue.isFirstUpdate = true;
			// onHandleIntent runs off the main thread, so the toast is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.getInstance().showShort(R.string.str_download_error);
				}
			});
		}
	}

	private void showNotification() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;
		mNotification.when = System.currentTimeMillis();
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.update_apk);
		mRemoteViews.setTextViewText(R.id.tv_app_name, getString(R.string.app_name));
		mNotification.contentView = mRemoteViews;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * Returns true only when the archive parses, carries signatures and has this app's package
	 * name, and its signature array equals the installed app's element by element, in order.
	 */
	private boolean hasAppSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			return Arrays.equals(pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures,
					archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// The running app's own package not being found also counts as a mismatch.
			return false;
		}
	}
}
