/*
 * Tests booking a one-to-one consultation: from the Tutors tab to a tutor's page, then the topic
 * and problem screen, the days screen with its DatachoiceActivity date and time picker, and
 * finally the consultation thread. Robolectric does not run an activity started for a result, so
 * openPicker builds the picker from the recorded intent, tapDay taps its calendar by coordinates,
 * and returnTo feeds the picker's result back. The booking that was sent is read from the stub
 * server's State.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.ui.activity.Confirmthemeactivity2;
import com.velranor.badianhou_android.ui.activity.DatachoiceActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.ui.activity.OneToOneAppointmentActivity;
import com.velranor.badianhou_android.ui.activity.TutorDetailstyActivity;
import com.velranor.badianhou_android.ui.fragment.TeacherFragment;
import com.velranor.badianhou_android.view.CustomDate;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** J33: book a one-to-one consultation, and the rules of its problem text, days and time points. */
public class BookingTest extends TutorsTestCase {
	/**
	 * At least 20 and at most 300 characters, the bounds that the refusal tests probe.
	 */
	private static final String PROBLEM = "我做了三年后端开发，想转做产品经理，不知道该从哪里开始准备。";

	/** A student logs in, opens 王导师's page from the Tutors tab and taps One-to-one. */
	private OneToOneAppointmentActivity openBooking() throws Exception {
		twoTutors();
		registerUser("13900000009", "张同学");
		loginApp("13900000009");
		HomeActivity home = startHome();
		click(home, R.id.tab_bt_2);
		waitFor("Tutors tab", () -> home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName()) != null);
		ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag(TeacherFragment.class.getName())
				.getView().findViewById(R.id.listview);
		// The tutors list loads from the server, so the test waits for its four rows before
		// tapping one.
		waitFor("tutors", () -> list.getAdapter().getCount() == 4);
		tapRow(list, 2);
		TutorDetailstyActivity page = next(TutorDetailstyActivity.class);
		// The page's single topic row shows that its data has loaded.
		waitFor("tutor page", () -> ((ListView) page.findViewById(R.id.lv_conversation)).getAdapter().getCount() == 1);
		click(page, R.id.rl_onetoone);
		return next(OneToOneAppointmentActivity.class);
	}

	/** Picks 王导师's topic, types the problem and goes on to the days. */
	private Confirmthemeactivity2 openDays() throws Exception {
		OneToOneAppointmentActivity book = openBooking();
		tapRow((ListView) book.findViewById(R.id.lv_talktheme), 0);
		type(book, R.id.et_describepro, PROBLEM);
		click(book, R.id.button_next);
		return next(Confirmthemeactivity2.class);
	}

	/** The day that many days after today. */
	private static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/** The date text the picker returns for a day ("dd/MM/yyyy"). */
	private static String date(Calendar c) {
		// Calendar months are 0-based, so 5 March 2031 gives "05/03/2031".
		return String.format("%02d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
	}

	private static CustomDate custom(Calendar c) {
		// CustomDate takes a 1-based month, hence the +1.
		return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** Taps a day row of the booking screen; returns the date picker it opens. */
	private DatachoiceActivity openPicker(Confirmthemeactivity2 confirm, int rowId) {
		click(confirm, rowId);
		// The click starts the picker for a result; the shadow only records that intent, and the
		// picker is then built from it.
		ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
		assertNotNull("no date picker opened", started);
		// Clearing the recorded start keeps a later next() or peek from finding the picker's
		// intent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		DatachoiceActivity picker = Robolectric.buildActivity(DatachoiceActivity.class, started.intent).setup().get();
		settle();
		return picker;
	}

	/** Taps a day on the picker's calendar (this month or the next), as a finger does. */
	private void tapDay(DatachoiceActivity picker, Calendar day) throws Exception {
		Calendar now = Calendar.getInstance();
		// Months to page forward: with today in December 2030 and the day in January 2031, this
		// gives 12 + 0 - 11 = 1.
		int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		for (int i = 0; i < months; i++) {
			click(picker, R.id.calendarRight);
		}
		settle();
		ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
		// Each right-arrow tap must have moved the pager by one page.
		assertEquals(months, pager.getCurrentItem());
		View month = null;
		// ViewPager does not keep its children in page order, so the shown month is the child
		// whose layout position equals the page index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			month = page(pager.getChildAt(i)) == months ? pager.getChildAt(i) : month;
		}
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Columns start on Sunday, because DAY_OF_WEEK counts Sunday as 1; a month starting on a
		// Wednesday (4) puts day 10 in cell 3 + 9 = 12.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
		// The month view is split into a 7 by 7 grid with one header row, so cell 12 is tapped at
		// column 5.5 and row 2.5, in sevenths; width/7 is integer division.
		float x = month.getWidth() / 7 * (cell % 7 + 0.5f), y = month.getHeight() / 7 * (cell / 7 + 1.5f);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap that the calendar's own
		// touch handling sees.
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The pager position of a page. */
	private static int page(View child) throws Exception {
		// position is a private field of ViewPager.LayoutParams, so it is read by reflection.
		Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
		position.setAccessible(true);
		return position.getInt(child.getLayoutParams());
	}

	/** Taps time points (positions in the 08:00-22:00 grid), then the picker's confirm button. */
	private void pickTimes(DatachoiceActivity picker, int... points) {
		GridView times = (GridView) picker.findViewById(R.id.gv_times);
		for (int p : points) {
			// Each tap adds a point; as the picker test shows, position 0 is 08:00 and position 14
			// is 22:00.
			tapRow(times, p);
		}
		// Confirm closes the picker only when at least two points are chosen.
		click(picker, R.id.bt_commit);
	}

	/** Hands the closed picker's choice back to the booking screen. */
	private void returnTo(Confirmthemeactivity2 confirm, DatachoiceActivity picker) {
		assertTrue("picker still open", picker.isFinishing());
		// The request intent names DatachoiceActivity so that the shadow can match it to the
		// pending for-result start and deliver the result to onActivityResult with its request
		// code.
		Intent request = new Intent(confirm, DatachoiceActivity.class);
		shadowOf(confirm).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks a whole day from a day row: the date, two time points, confirm. */
	private void pickDay(Confirmthemeactivity2 confirm, int rowId, Calendar day, int... points) throws Exception {
		DatachoiceActivity picker = openPicker(confirm, rowId);
		tapDay(picker, day);
		pickTimes(picker, points);
		returnTo(confirm, picker);
	}

	private State.Consultation booking() {
		// The state object is locked while it is read, as the server's threads change it; null
		// means nothing is booked yet.
		synchronized (server.state()) {
			return server.state().consultations.values().stream().findFirst().orElse(null);
		}
	}

	@Test
	public void j33BookOneToOneEndsInConsultationThread() throws Exception {
		OneToOneAppointmentActivity book = openBooking();
		tapRow((ListView) book.findViewById(R.id.lv_talktheme), 0);
		assertEquals("200元(60分钟)", text(book, R.id.tv_price));
		type(book, R.id.et_describepro, PROBLEM);
		click(book, R.id.button_next);
		Confirmthemeactivity2 confirm = next(Confirmthemeactivity2.class);
		assertEquals("产品经理入门", text(confirm, R.id.tv_title));
		// Two days of two points each make four booking times.
		pickDay(confirm, R.id.rl_first_choice_day, day(2), 0, 1);
		pickDay(confirm, R.id.rl_second_choice_day, day(3), 2, 3);
		// The first time shown is point 0, which is 08:00.
		assertEquals("08:00", ((TextView) ((ViewGroup) confirm.findViewById(R.id.ll_times)).getChildAt(0)).getText().toString());
		click(confirm, R.id.button_next);
		// Next sends the booking to the server first, so the thread screen starts later and is
		// waited for.
		waitFor("thread opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MyTutorDetailsActivity thread = next(MyTutorDetailsActivity.class);
		ListView chat = (ListView) thread.findViewById(R.id.lv_chat);
		waitFor("thread", () -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0);
		State.Consultation c = booking();
		assertEquals(wangId, c.advisorId);
		assertEquals(wangTopic, c.serviceId);
		assertEquals(PROBLEM, c.description);
		assertEquals(4, c.bookingTimes.size());
		// Booking closes both the topic screen and the days screen.
		assertTrue(book.isFinishing() && confirm.isFinishing());
		settle();
		screenshot(thread, "J33-consultation-thread");
	}

	@Test
	public void j33BookingWithMissingFieldIsRefused() throws Exception {
		OneToOneAppointmentActivity book = openBooking();
		ListView topics = (ListView) book.findViewById(R.id.lv_talktheme);
		type(book, R.id.et_describepro, PROBLEM);
		click(book, R.id.button_next);
		assertEquals("请完善相关信息", toast());
		// Tapping the chosen topic again unselects it and clears the price.
		tapRow(topics, 0);
		tapRow(topics, 0);
		assertEquals("", text(book, R.id.tv_price));
		click(book, R.id.button_next);
		assertEquals("请完善相关信息", toast());
		tapRow(topics, 0);
		// Six characters, below the 20 minimum; next come 301 repeated characters, one over the
		// 300 maximum.
		type(book, R.id.et_describepro, "想转行做产品");
		click(book, R.id.button_next);
		assertEquals("问题描述不能少于20字", toast());
		type(book, R.id.et_describepro, new String(new char[301]).replace('\0', '问'));
		click(book, R.id.button_next);
		assertEquals("问题描述不能超过300字", toast());
		// None of the refusals started the next screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		screenshot(book, "J33-booking-missing-field");
	}

	@Test
	public void datePickerRefusesPastFarAndFirstDayAndNeedsTwoPoints() throws Exception {
		Calendar first = day(2);
		// The "date" extra is the first choice day, which the picker then refuses as a candidate
		// day.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatachoiceActivity.class)
				.putExtra("timeZoneName", "GMT+08:00").putExtra("date", date(first));
		DatachoiceActivity picker = launch(DatachoiceActivity.class, intent);
		settle();
		// Days off the two calendar pages are chosen through the calendar's callback.
		picker.clickDate(custom(day(-40)));
		assertEquals("不能选择过去的时间", toast());
		// Day 40 is past the one-month limit, while day 20 below is within it.
		picker.clickDate(custom(day(40)));
		assertEquals("请将时间控制在一个月内", toast());
		tapDay(picker, first);
		assertEquals("候选日期和首选日期不能相同", toast());
		// The time grid stays hidden until an acceptable day is tapped.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.rl_time_choose).getVisibility());

		Calendar within = day(20);
		tapDay(picker, within);
		assertEquals(View.VISIBLE, picker.findViewById(R.id.rl_time_choose).getVisibility());
		pickTimes(picker, 0);
		assertFalse("one time point is not enough", picker.isFinishing());
		// The earlier point 0 stays chosen, so adding 14 makes two points and confirm closes the
		// picker.
		pickTimes(picker, 14);
		assertTrue(picker.isFinishing());
		assertEquals(date(within), shadowOf(picker).getResultIntent().getStringExtra("date"));
		// The points are joined with a trailing comma.
		assertEquals("08:00,22:00,", shadowOf(picker).getResultIntent().getStringExtra("time"));
	}

	@Test
	public void bookingDaysOpenInTurnAndOnlyTheFirstMayNotRepeat() throws Exception {
		Confirmthemeactivity2 confirm = openDays();
		click(confirm, R.id.rl_second_choice_day);
		assertEquals("请首先选择首选日期！", toast());
		// Later day rows stay hidden until the row before them is filled.
		assertEquals(View.GONE, confirm.findViewById(R.id.rl_three_choice_day).getVisibility());
		pickDay(confirm, R.id.rl_first_choice_day, day(2), 0, 1);
		// Picking the first day again replaces its points rather than adding a day.
		pickDay(confirm, R.id.rl_first_choice_day, day(2), 4, 5);
		click(confirm, R.id.button_next);
		settle();
		// Without a second day, Next sends nothing.
		assertNull("Next waits for a second day", booking());

		DatachoiceActivity picker = openPicker(confirm, R.id.rl_second_choice_day);
		tapDay(picker, day(2));
		assertEquals("候选日期和首选日期不能相同", toast());
		// The second and third days may share a date; each is checked only against the first.
		tapDay(picker, day(3));
		pickTimes(picker, 0, 1);
		returnTo(confirm, picker);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_three_choice_day).getVisibility());
		picker = openPicker(confirm, R.id.rl_three_choice_day);
		tapDay(picker, day(2));
		assertEquals("候选日期和首选日期不能相同", toast());
		tapDay(picker, day(3));
		pickTimes(picker, 6, 7);
		returnTo(confirm, picker);
		// Each filled day reveals the next row.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_four_choice_day).getVisibility());

		click(confirm, R.id.button_next);
		waitFor("booked", () -> booking() != null);
		// Six times: two from the replaced first day plus two each for the second and third days.
		assertEquals(6, booking().bookingTimes.size());
	}

	@Test
	public void oneToOneAfterFailedTutorPageOnlyRepeatsTheFailure() throws Exception {
		registerUser("13900000009", "张同学");
		loginApp("13900000009");
		// An unknown advisor id makes the page's load fail.
		TutorDetailstyActivity page = launch(TutorDetailstyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TutorDetailstyActivity.class).putExtra("advisorId", "A999999"));
		waitFor("failure", () -> "导师详情数据查询失败".equals(toast()));
		int shown = ShadowToast.shownToastCount();
		click(page, R.id.rl_onetoone);
		// One-to-one only repeats the same failure, exactly one more toast, and starts no
		// activity.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("导师详情数据查询失败", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
