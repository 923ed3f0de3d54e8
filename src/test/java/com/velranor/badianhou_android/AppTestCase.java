package com.velranor.badianhou_android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.TimeZoneBean;
import com.velranor.badianhou_android.ui.activity.TimeZonePickerActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: a fresh replacement server state and fresh app singletons for each test,
 * and helpers to drive screens as a user does.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void resetAppAndServer() throws Exception {
		server = StubServer.start();
		server.reset();
		// The app keeps process-wide singletons that copy the first Application's context; Robolectric gives
		// each test a new Application in the same process, so they start over here as in a new process.
		OpenHelperManager.releaseHelper();
		setStatic(com.velranor.badianhou_android.db.DBManager.class, "instance", null);
		setStatic(Class.forName("com.velranor.badianhou_android.utils.SPUtil$SingletonHolder"), "instance",
				new com.velranor.badianhou_android.utils.SPUtil());
		setStatic(com.velranor.badianhou_android.utils.UserInfoUtil.class, "mContext", MyApplication.context);
		setStatic(com.velranor.badianhou_android.utils.UserInfoUtil.class, "instance", null);
		setStatic(com.velranor.badianhou_android.utils.ToastUtil.class, "mInstance", null);
		setStatic(com.velranor.badianhou_android.utils.CloseActivityUtil.class, "mInstance", null);
		setStatic(com.velranor.badianhou_android.core.NetManager.class, "instance", null);
		setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		setStatic(com.velranor.badianhou_android.core.BaseEngine.class, "mDialog", null);
		com.velranor.badianhou_android.utils.UserInfoUtil.Loginstate = 0;
		GlobelValue.registration_id = null;
		GlobelValue.isFirstUpdate = true;
		GlobelValue.home = null;
		GlobelValue.list.clear();
		GlobelValue.Plist.clear();
		Constant.isCancelUpdate = false;
		com.velranor.badianhou_android.ui.activity.HomeActivity.isRun = false;
	}

	/** Lets the requests still under way end within this test, so their replies don't reach the next one. */
	@After
	public void finishRequests() {
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
				com.velranor.badianhou_android.core.ThreadManager.getInstance().getExecutorService();
		waitFor("requests to end", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper (and lets the app's network threads work) until the condition holds. */
	protected void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets pending replies and delayed posts run for a while. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected <T extends Activity> T launch(Class<T> c) {
		return launch(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen the app asked to open last, started as Android would start it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		Class<?> c = Class.forName(intent.getComponent().getClassName());
		if (!expected.isAssignableFrom(c)) {
			throw new AssertionError("started " + c.getName() + ", expected " + expected.getName());
		}
		return launch((Class<T>) c, intent);
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view to tap", v);
		v.performClick();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown view with exactly this text under root, or null. */
	protected static View byText(View root, String s) {
		return shownView(root, v -> v instanceof TextView && s.equals(((TextView) v).getText().toString()));
	}

	/** The first shown view under root (root included, depth first) that matches, or null. */
	protected static View shownView(View root, Predicate<View> match) {
		if (!root.isShown())
			return null; // nor is anything under it
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shownView(((ViewGroup) root).getChildAt(i), match);
				if (v != null)
					return v;
			}
		return null;
	}

	protected void waitToast(final String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	/** Taps a list row as the user does. */
	protected void tapRow(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Taps the zone row of the picker that holds the given zone id. */
	protected void pickZone(String id) throws Exception {
		TimeZonePickerActivity picker = next(TimeZonePickerActivity.class);
		List<TimeZoneBean> zones = new TimeZoneDao(RuntimeEnvironment.getApplication()).getAllTimeZone();
		ShadowToast.reset();
		for (int i = 0; i < zones.size(); i++) {
			if (id.equals(zones.get(i).getTimeZoneId())) {
				tapRow(picker, R.id.lv_timezones, i);
			}
		}
		waitToast("修改成功");
		assertTrue(picker.isFinishing());
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves what the screen shows to target/screens/<name>.png. */
	protected void screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A request to the replacement server as the app would send it, outside the app; returns the JSON reply. */
	protected JsonObject api(String token, String action, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.SERVER_URL + action).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (token != null) {
			c.setRequestProperty("X-AUTH-TOKEN", token);
		}
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Logs the app in as a registered account the way a later start does: the stored name and password,
	 * then UserInfoUtil's silent login.
	 */
	protected void loginApp(String phone) {
		com.velranor.badianhou_android.utils.SPUtil.getInstance().saveUserName(phone + "@test.example");
		com.velranor.badianhou_android.utils.SPUtil.getInstance().saveUserPass("secret1");
		com.velranor.badianhou_android.utils.UserInfoUtil.getInstance().login();
		waitFor("silent login", () -> com.velranor.badianhou_android.utils.UserInfoUtil.isLogin());
	}

	/** Registers an account on the server (phone, e-mail "<phone>@test.example", password "secret1"); returns its token. */
	protected String registerUser(String phone, String fullName) throws Exception {
		api(null, "web/user/getVerificationCode", "phone", phone, "countryCode", "+86", "check-unique", "true");
		String code = server.state().lastCode(phone);
		JsonObject r = api(null, "web/user/register", "username", phone + "@test.example", "password", "secret1",
				"fullName", fullName, "countryCode", "+86", "phoneNumber", phone, "code", code);
		return r.getAsJsonObject("result").get("token").getAsString();
	}
}
