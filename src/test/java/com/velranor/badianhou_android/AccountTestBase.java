package com.velranor.badianhou_android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.core.NetManager;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.HttpClients;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps shared by the start-up, account, settings, reference-data and push tests. */
public abstract class AccountTestBase extends AppTestCase {

	/** Starts the app as on a later run (splash, then home) and returns the home screen. */
	protected ActivityController<HomeActivity> startApp() throws Exception {
		SPUtil.getInstance().saveFirstBlood(false);
		launch(MainActivity.class);
		settle();
		settle();
		return nextController(HomeActivity.class);
	}

	/** Registers an account and leaves its login stored on the device, as an earlier run of the app does. */
	protected String storedLogin(String phone, String fullName) throws Exception {
		String token = registerUser(phone, fullName);
		SPUtil.getInstance().saveUserName(phone + "@test.example");
		SPUtil.getInstance().saveUserPass("secret1");
		SPUtil.getInstance().saveIsLogin(true);
		return token;
	}

	/** Starts the app with a stored login and opens the Mine tab once the silent login is through. */
	protected ActivityController<HomeActivity> startOnMine(String phone, String fullName) throws Exception {
		storedLogin(phone, fullName);
		final ActivityController<HomeActivity> home = startApp();
		waitFor("silent login", () -> UserInfoUtil.isLogin());
		waitReferenceData();
		click(home.get(), R.id.tab_bt_4);
		waitFor("name on Mine", () -> fullName.equals(text(home.get(), R.id.tv_name)));
		return home;
	}

	/** A session token of a registered account, for set-up requests. */
	protected String token(String phone) throws Exception {
		return api(null, "web/user/login", "username", phone, "password", "secret1").getAsJsonObject("result").get("token").getAsString();
	}

	/** A topic of the tutor, as J24 creates it; returns its id. */
	protected String newService(String tutor) throws Exception {
		String topic = api(null, "web/base/getThemeClassify", "type", "").getAsJsonArray("result").get(0)
				.getAsJsonObject().get("code").getAsString();
		return api(tutor, "web/tutor/newTolk", "name", "产品入门", "topicCode", topic, "description", "聊聊产品经理的日常",
				"price", "200", "duration", "60").get("result").getAsString();
	}

	/** The student's booking of the tutor's topic, as J33 makes it; returns the consultation id. */
	protected String book(String student, String tutorPhone, String service) throws Exception {
		return api(student, "web/subscribe/startSubscribe", "advisorId", server.state().account(tutorPhone + "@test.example").id,
				"tutoringServiceId", service, "description", "想了解产品经理的日常工作内容和需要的能力。", "timezoneId", "Asia/Shanghai",
				"bookingTimes", "[{date:\"20/5/2030\",clock:\"10:00\"},{date:\"20/5/2030\",clock:\"11:00\"}]").get("result").getAsString();
	}

	/** Cuts the app off the network, as a phone without signal: its requests go to a closed port. */
	protected void goOffline() throws Exception {
		Field client = NetManager.class.getDeclaredField("mClient");
		client.setAccessible(true);
		client.set(NetManager.getInstance(), HttpClients.custom().setProxy(new HttpHost("127.0.0.1", 9)).build());
	}

	/** Hands the result a screen set back to the screen that opened it, as Android does when it closes. */
	protected void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Waits until the start's reference-data chain has cached the whole time-zone list, its last step. */
	protected void waitReferenceData() throws Exception {
		final int zones = api(null, "web/base/getTimepl").getAsJsonArray("result").size();
		final TimeZoneDao dao = new TimeZoneDao(RuntimeEnvironment.getApplication());
		waitFor("time zones cached", () -> dao.getAllTimeZone().size() == zones);
	}

	/** Like next(), but hands back the controller, so the screen can be paused and resumed as Android does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> nextController(Class<T> expected) throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		Class<?> c = Class.forName(intent.getComponent().getClassName());
		if (!expected.isAssignableFrom(c)) {
			throw new AssertionError("started " + c.getName() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity((Class<T>) c, intent).setup();
	}

	/** Taps the shown clickable view whose text is the given one (for buttons the layouts give no id). */
	protected void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no view reads " + text, v);
		v.performClick();
	}

	private View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the image view shows the picture pickPicture made (64 px wide), loaded from the server. */
	protected void waitPicture(final Activity a, final int id) {
		waitFor("picture shown", () -> {
			Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
			return d != null && d.getIntrinsicWidth() == 64;
		});
	}

	/** Answers the picture picker the screen opened last with a real small picture, as the picker does. */
	protected void pickPicture(Activity a) throws Exception {
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no picker was opened", asked);
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(240, 150, 40));
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("filename", f.getPath()).putExtra("bitmap", b));
	}
}
