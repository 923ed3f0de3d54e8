/*
 * Runs the app's update flow end to end and checks BaseEngine's update rules. Two tests start the
 * app against the stub server with a forced or an optional update code, answer the offer dialog,
 * and wait for the download to end in the failure toast. The other two feed replies straight to a
 * BaseEngine on a bare activity and count the dialogs it shows. The @Before step removes
 * update.apk, so the file length each download test checks comes only from its own download.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.service.UpdateService;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.VersionActivity;
import com.velranor.badianhou_android.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J62: update the app, and BaseEngine's update rules. The stand-in package is no real APK, so after the
 * download the signature check fails and the app shows its error toast instead of installing.
 */
public class UpdateTest extends AppTestCase {
	/**
	 * The expected package size: 256 × 1024 = 262144 bytes on disk, and "256 KB/256 KB" in the
	 * progress text.
	 */
	private static final int SIZE_KB = 256;
	private File apk;

	@Before
	public void noOldDownload() {
		apk = new File(AppConfig.APP_PATH + "update.apk");
		// File.delete only returns false when no file is there, so a first run is fine.
		apk.delete();
	}

	@Test
	public void forcedUpdateDownloadsInVersionActivityWithProgress() throws Exception {
		server.state().updateCode = "1";
		HomeActivity home = startApp();
		Dialog offer = updateOffer();
		assertEquals("确定", ((TextView) offer.findViewById(R.id.dialog_tv_text)).getText().toString());
		screenshot(offer, "J62-forced-offer");
		// On the forced offer, the confirm button leads to VersionActivity; on the optional offer,
		// the right button starts UpdateService.
		offer.findViewById(R.id.ll_confirm).performClick();

		VersionActivity version = next(VersionActivity.class);
		waitFor("download", () -> "下载失败".equals(toast()));
		assertEquals(SIZE_KB * 1024, apk.length());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载", shadowOf(progress).getMessage().toString());
		// progress_number is the framework's own view in ProgressDialog that shows done/total, so
		// it is looked up by name in the system resources.
		assertEquals(SIZE_KB + " KB/" + SIZE_KB + " KB", ((TextView) progress.findViewById(
				Resources.getSystem().getIdentifier("progress_number", "id", "android"))).getText().toString());
		// After the failed check, the progress dialog is closed and VersionActivity finishes on
		// its own.
		assertFalse(progress.isShowing());
		assertTrue(version.isFinishing());
		screenshot(home, "J62-forced");
	}

	@Test
	public void optionalUpdateDownloadsInUpdateService() throws Exception {
		server.state().updateCode = "0";
		HomeActivity home = startApp();
		Dialog offer = updateOffer();
		screenshot(offer, "J62-optional-offer");
		offer.findViewById(R.id.ll_right).performClick();

		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start request, so the service is built and started here by
		// hand, with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		waitFor("download", () -> "下载失败".equals(toast()));
		assertEquals(SIZE_KB * 1024, apk.length());
		assertFalse(offer.isShowing());
		screenshot(home, "J62-optional");
	}

	@Test
	public void onlyANewerDottedVersionOnASuccessfulReplyIsOffered() {
		BaseEngine engine = engine();
		engine.onNetResult(1, reply("SUCCESS", "1.0", "1"));
		engine.onNetResult(1, reply("SUCCESS", "10", "1"));
		engine.onNetResult(1, reply("FAILURE", "9.9", "1"));
		// Unlike reply(), this text has no visMsg field.
		engine.onNetResult(1, "{\"status\":\"SUCCESS\",\"result\":\"\",\"version\":\"9.9\",\"visCode\":\"1\"}");
		engine.onNetResult(1, reply("SUCCESS", "9.9", "2"));
		// None of the five replies above may show a dialog; only the 1.1 reply that follows does.
		assertNull(ShadowDialog.getLatestDialog());
		engine.onNetResult(1, reply("SUCCESS", "1.1", "1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forcedUpdateIsOfferedOnceEvenAfterTheOptionalOneWasCancelled() {
		BaseEngine engine = engine();
		engine.onNetResult(1, reply("SUCCESS", "9.9", "0"));
		Dialog optional = ShadowDialog.getLatestDialog();
		optional.findViewById(R.id.ll_left).performClick();
		assertFalse(optional.isShowing());
		assertTrue(Constant.isCancelUpdate);

		// Setting this flag again lets the engine check the next reply; the count of 1 that
		// follows shows the cancelled optional update is not offered again.
		GlobelValue.isFirstUpdate = true;
		engine.onNetResult(1, reply("SUCCESS", "9.9", "0"));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		engine.onNetResult(1, reply("SUCCESS", "9.9", "1"));
		Dialog forced = ShadowDialog.getLatestDialog();
		assertTrue(forced.isShowing());
		assertNotNull(forced.findViewById(R.id.ll_confirm));
		// this reply names no visUrl
		forced.findViewById(R.id.ll_confirm).performClick();
		assertEquals("地址为空，请联系后台管理员！", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		engine.onNetResult(1, reply("SUCCESS", "9.9", "1"));
		// A second forced reply adds no dialog, so the count stays at two: the optional one and
		// the forced one.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	/** Starts the app (not the first run) and returns the home screen. */
	private HomeActivity startApp() throws Exception {
		SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		settle();
		settle();
		return next(HomeActivity.class);
	}

	/** The update dialog, once a reply of the server has offered the new version. */
	private Dialog updateOffer() {
		// Polls until the server's version reply has made the app show a dialog.
		waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 9.9，请更新", ((TextView) d.findViewById(R.id.dialog_tv_content)).getText().toString());
		return d;
	}

	private BaseEngine engine() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Its completion hook does nothing, so these tests see only the dialogs and toasts the
		// engine's update check produces.
		return new BaseEngine(a) {
			@Override
			protected void onHandleComplete(String retContent) {
			}
		};
	}

	private static String reply(String status, String version, String visCode) {
		// For example, reply("SUCCESS", "9.9", "1") gives
		// {"status":"SUCCESS","result":"","version":"9.9","visMsg":"新版本","visCode":"1"}, which has
		// no visUrl.
		return "{\"status\":\"" + status + "\",\"result\":\"\",\"version\":\"" + version
				+ "\",\"visMsg\":\"新版本\",\"visCode\":\"" + visCode + "\"}";
	}

	/** Saves the dialog's window to target/screens/name.png. */
	private static void screenshot(Dialog d, String name) throws Exception {
		View root = d.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a width or height of zero, which a window that was never
		// laid out has, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
