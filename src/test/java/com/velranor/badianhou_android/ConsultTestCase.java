package com.velranor.badianhou_android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.service.JPushReceiver;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.MyStudentActivity;
import com.velranor.badianhou_android.ui.activity.MyStudentDetailsActivity;
import com.velranor.badianhou_android.ui.activity.MyTurorActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.utils.DateUtil;
import com.velranor.badianhou_android.utils.SPUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;

/** Set-up and steps shared by the consultation tests (J34-J44): bookings between one tutor and one student. */
public abstract class ConsultTestCase extends AppTestCase {
	protected static final String TUTOR = "13900000001", STUDENT = "13900000002";
	protected String tutorToken, studentToken, tutorId, studentId, serviceId;

	/** The tutor with a 200-yuan, 60-minute topic, the student, and a new booking of it by the student (SCHEDULING); its id. */
	protected String booking() throws Exception {
		if (tutorToken == null) {
			tutorToken = registerUser(TUTOR, "王导师");
			studentToken = registerUser(STUDENT, "李同学");
			tutorId = server.state().account(TUTOR).id;
			studentId = server.state().account(STUDENT).id;
			api(tutorToken, "web/tutor/getBecomeTutor");
			serviceId = api(tutorToken, "web/tutor/newTolk", "name", "三年晋升经理", "topicCode", "CAREER", "description",
					"职业规划与晋升", "price", "200", "duration", "60", "tags", "晋升").get("result").getAsString();
		}
		String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		return api(studentToken, "web/subscribe/startSubscribe", "advisorId", tutorId, "tutoringServiceId", serviceId,
				"description", "想了解如何在三年内从专员晋升为部门经理，需要做哪些准备", "timezoneId", "Asia/Shanghai", "bookingTimes",
				"[{date:\"" + day + "\",clock:\"10:00\"},{date:\"" + day + "\",clock:\"11:00\"}]").get("result").getAsString();
	}

	protected State.Consultation onServer(String id) {
		return server.state().consultations.get(id);
	}

	/** The booking as getDetail hands it to the next screens. */
	protected SubscribeDetailsBean detail(String token, String id) throws Exception {
		return new Gson().fromJson(api(token, "web/subscribe/getDetail", "consultationId", id).get("result"), SubscribeDetailsBean.class);
	}

	/** Opens a thread screen on a booking (as its list row or a push does) and waits for it. */
	protected <T extends BaseActivity> T thread(Class<T> c, String id) {
		T a = launch(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("consultationId", id).putExtra("bussinessId", id));
		waitLoaded(a);
		return a;
	}

	/** Moves a booking on through the server, step by step ("affirm", "pay", "meet", "review") up to the one given. */
	protected void advance(String id, String upTo) throws Exception {
		for (String step : new String[] { "affirm", "pay", "meet", "review" }) {
			if (step.equals("affirm"))
				api(tutorToken, "web/subscribe/affirmTime", "consultationId", id, "bookingTimeId", "0");
			else if (step.equals("pay"))
				api(studentToken, "web/subscribe/paySubscribe", "consultationId", id);
			else if (step.equals("meet"))
				api(studentToken, "web/subscribe/goMeeting", "consultationId", id);
			else
				api(studentToken, "web/subscribe/commentSubscribe", "consultationId", id, "rating", "5", "comment", "很有帮助");
			if (step.equals(upTo))
				return;
		}
	}

	/** Starts the app logged in as the account (a later start), waits for the cached time zones and opens Mine. */
	protected HomeActivity startOnMine(String phone) throws Exception {
		SPUtil.getInstance().saveFirstBlood(false);
		loginApp(phone);
		launch(MainActivity.class);
		settle();
		settle();
		final HomeActivity home = next(HomeActivity.class);
		final TimeZoneDao zones = new TimeZoneDao(home);
		waitFor("cached time zones", () -> zones.getTimeZone(TimeZone.getDefault().getID()) != null);
		click(home, R.id.tab_bt_4);
		waitFor("mine", () -> home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()) != null);
		return home;
	}

	/** Mine → My tutors (student) or My students (tutor), then the first row of the in-progress tab: the thread. */
	protected BaseActivity openThread(HomeActivity home, boolean asTutor) throws Exception {
		click(home, asTutor ? R.id.ll_my_student : R.id.ll_my_tutor);
		Activity list = asTutor ? next(MyStudentActivity.class) : next(MyTurorActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.viewpager).findViewById(R.id.lv_problem);
		waitFor("consultation rows", () -> rows.getChildCount() > 0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		BaseActivity thread = asTutor ? next(MyStudentDetailsActivity.class) : next(MyTutorDetailsActivity.class);
		waitLoaded(thread);
		finishRequests(); // the list's other tabs can still say "没有更多信息"; a later toast is the thread's own
		return thread;
	}

	/** Waits until a thread has loaded (the loading dialog gone, rows shown). */
	protected void waitLoaded(final Activity thread) {
		final ListView chat = (ListView) thread.findViewById(R.id.lv_chat);
		waitFor("thread", () -> !loading(thread) && chat.getChildCount() > 1);
	}

	/** The step the thread's header shows: the highlighted step's name, or the end text. */
	protected String step(Activity a) {
		if (a.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE)
			return text(a, R.id.tv_finish);
		int theme = a.getResources().getColor(R.color.theme);
		for (int id : new int[] { R.id.tv_negotiate_time, R.id.tv_student_pay, R.id.tv_consult_comment })
			if (((TextView) a.findViewById(id)).getCurrentTextColor() == theme)
				return text(a, id);
		return "";
	}

	/** A consultation push as JPush delivers it while the app runs (a new message: open threads reload). */
	protected void push(String id, boolean opened) {
		Intent i = new Intent(opened ? JPushInterface.ACTION_NOTIFICATION_OPENED : JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"contentType\":\"CONSULTATION\",\"bussinessId\":\"" + id + "\"}");
		new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), i);
		settle();
	}

	protected boolean loading(Activity a) throws Exception {
		Field f = BaseActivity.class.getDeclaredField("mLoadingDialog");
		f.setAccessible(true);
		Dialog d = (Dialog) f.get(a);
		return d != null && d.isShowing();
	}

	/** The shown TextView whose text contains the given text, or null; a thread's rows are scrolled through to find it. */
	protected TextView shown(Activity a, String text) {
		TextView t = find(a.getWindow().getDecorView(), text);
		ListView chat = (ListView) a.findViewById(R.id.lv_chat);
		for (int i = chat == null ? -1 : chat.getCount() - 1; t == null && i >= 0; i--) {
			chat.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			t = find(a.getWindow().getDecorView(), text);
		}
		return t;
	}

	private TextView find(View v, String text) {
		return (TextView) shownView(v, t -> t instanceof TextView && ((TextView) t).getText().toString().contains(text));
	}

	/** Taps the view with the id in the row that shows the text. */
	protected void tapRow(Activity a, String text, int id) {
		View v = shown(a, text);
		assertNotNull("no \"" + text + "\" on screen", v);
		while (v.findViewById(id) == null)
			v = (View) v.getParent();
		v.findViewById(id).performClick();
	}

	/** Waits until a TextView with the text shows; returns it. */
	protected TextView waitShown(final Activity a, final String text) {
		waitFor("\"" + text + "\" on screen", () -> shown(a, text) != null);
		return shown(a, text);
	}

	protected String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_content)).getText().toString();
	}

	/** Taps the left (positive) choice of the dialog shown last. */
	protected void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.findViewById(R.id.ll_left).performClick();
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	protected void backTo(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** Taps the given day on DatachoiceActivity's calendar (this month or the next two), as a finger does. */
	protected void tapDay(Activity datachoice, Calendar day) throws Exception {
		Calendar now = Calendar.getInstance();
		int page = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		for (int i = 0; i < page; i++)
			click(datachoice, R.id.calendarRight);
		settle();
		Field f = datachoice.getClass().getDeclaredField("views");
		f.setAccessible(true);
		View cal = ((View[]) f.get(datachoice))[page];
		int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH) + 1;
		int cell = DateUtil.getWeekDayFromDate(year, month) + day.get(Calendar.DAY_OF_MONTH) - 1;
		float x = cal.getWidth() / 7 * (cell % 7 + 0.5f), y = cal.getHeight() / 7 * (cell / 7 + 1.5f);
		long t = SystemClock.uptimeMillis();
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Uploads a chat file as the account with this token does from its thread. */
	protected void uploadFile(String token, String id, String name, byte[] data) throws Exception {
		HttpPost post = new HttpPost("http://www.app.example/api/member/consultation/" + id + "/message/file");
		post.setHeader("X-AUTH-TOKEN", token);
		post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", data, ContentType.DEFAULT_BINARY, name).build());
		HttpClients.createDefault().execute(post).close();
	}
}
