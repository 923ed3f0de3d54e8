/*
 * Robolectric tests that drive the account summary on the Mine tab and the settings screen against
 * a stub server. Each test seeds or looks up an account in `server.state()`, starts the app logged
 * in, and walks the screens with `click`, `type` and `next`. It then checks both the text on
 * screen and the account fields the server stored. Editor screens hand their outcome back to
 * settings through `returnResult` before settings is checked. Time-zone picks are checked in three
 * places: the screen label, the local `SPUtil` store and the server account.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velranor.badianhou_android.db.dao.TimeZoneDao;
import com.velranor.badianhou_android.model.BasicProfile;
import com.velranor.badianhou_android.model.CreateAppointmentModel;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.ui.activity.ChangeNameActivity;
import com.velranor.badianhou_android.ui.activity.ChangePhoneActivity;
import com.velranor.badianhou_android.ui.activity.ChoiceTimeActivity;
import com.velranor.badianhou_android.ui.activity.Confirmthemeactivity2;
import com.velranor.badianhou_android.ui.activity.DatachoiceActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.PersonalsettingActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** J56-J60: the account summary on Mine and the settings screen. */
public class SettingsTest extends AccountTestBase {

	private State.Account account(String phone) {
		return server.state().account(phone + "@test.example");
	}

	/**
	 * Settings opens by tapping the Mine tab's photo; `next` then expects
	 * `PersonalsettingActivity` to be the screen that tap started.
	 */
	private PersonalsettingActivity openSettings(ActivityController<HomeActivity> home) throws Exception {
		click(home.get(), R.id.iv_photo);
		return next(PersonalsettingActivity.class);
	}

	@Test
	public void j56AccountSummaryOnMine() throws Exception {
		String token = storedLogin("13800000056", "吴五六");
		// The balance is seeded before `startApp` so Mine loads it; 1234.5 must show with two
		// decimals, as "1234.50元".
		account("13800000056").balance = 1234.5;
		// One committed question makes `tv_my_problem` read "1条"; no bookings are made, so the
		// tutoring count reads "0次".
		api(token, "web/answer/commitQuestion", "title", "怎样转行做产品", "content", "做了三年开发，想转产品。");
		ActivityController<HomeActivity> home = startApp();
		// The tab is only clicked once the silent login has finished, so Mine shows the account
		// rather than a logged-out state.
		waitFor("silent login", () -> UserInfoUtil.isLogin());
		click(home.get(), R.id.tab_bt_4);
		waitFor("balance on Mine", () -> "1234.50元".equals(text(home.get(), R.id.tv_balance)));
		assertEquals("吴五六", text(home.get(), R.id.tv_name));
		assertEquals("1条", text(home.get(), R.id.tv_my_problem));
		assertEquals("0次", text(home.get(), R.id.tv_my_tutor_totality));
		screenshot(home.get(), "J56-account-summary");
	}

	@Test
	public void j57ChangeAccountPhoto() throws Exception {
		ActivityController<HomeActivity> home = startOnMine("13800000057", "郑五七");
		PersonalsettingActivity settings = openSettings(home);
		click(settings, R.id.rel_photo);
		// The picture goes through the upload, and the server then stores an avatar URL under its
		// "/files/" path, which is checked below.
		pickPicture(settings);
		waitToast("上传成功");
		assertTrue(account("13800000057").avatarUrl.contains("/files/"));
		waitPicture(settings, R.id.iv_photo);
		screenshot(settings, "J57-account-photo");
	}

	@Test
	public void j58ChangeName() throws Exception {
		ActivityController<HomeActivity> home = startOnMine("13800000058", "冯五八");
		PersonalsettingActivity settings = openSettings(home);
		click(settings, R.id.rel_name);
		ChangeNameActivity rename = next(ChangeNameActivity.class);
		assertEquals("冯五八", text(rename, R.id.et_fullname));
		// An empty name is saved first to check the "姓名不能为空" refusal before the valid rename.
		type(rename, R.id.et_fullname, "");
		click(rename, R.id.save);
		assertEquals("姓名不能为空", toast());
		type(rename, R.id.et_fullname, "冯新名");
		click(rename, R.id.save);
		waitToast("更改成功");
		// The rename screen's result is handed back to settings, which is what updates `tv_name`
		// there.
		returnResult(settings, rename);
		assertEquals("冯新名", text(settings, R.id.tv_name));
		assertEquals("冯新名", account("13800000058").fullname);
		click(settings, R.id.rel_name);
		// Reopening the editor proves settings passes the new name on, not the one it started
		// with.
		assertEquals("the next rename starts from the new name", "冯新名", text(next(ChangeNameActivity.class), R.id.et_fullname));
		screenshot(settings, "J58-name");
	}

	@Test
	public void j59ChangePhoneNumber() throws Exception {
		ActivityController<HomeActivity> home = startOnMine("13800000059", "陈五九");
		PersonalsettingActivity settings = openSettings(home);
		click(settings, R.id.rel_phone_number);
		ChangePhoneActivity change = next(ChangePhoneActivity.class);
		type(change, R.id.et_name, "13900000059");
		click(change, R.id.tv_click_gain);
		waitToast("验证码已发出，请查收");
		// The code is read from the stub server's last code sent to the new number, so no real
		// message is needed.
		type(change, R.id.auth_code, server.state().lastCode("13900000059"));
		tap(change, "确定");
		waitToast("更改成功");
		returnResult(settings, change);
		assertEquals("13900000059", text(settings, R.id.tv_phone_number));
		// The account is still found by its old phone-based key; only its `phone` field changes.
		assertEquals("13900000059", account("13800000059").phone);
		screenshot(settings, "J59-phone");
	}

	/** The account has no zone yet: settings open with "请设置时区", and the picked zone shows. */
	@Test
	public void j60TimeZoneFromSettings() throws Exception {
		storedLogin("13800000060", "褚六十");
		// An empty zone id stands for "no zone set", which settings shows as "请设置时区".
		account("13800000060").timeZoneId = "";
		ActivityController<HomeActivity> home = startApp();
		waitFor("silent login", () -> UserInfoUtil.isLogin());
		// Reference data is awaited before the zone picker is used.
		waitReferenceData();
		click(home.get(), R.id.tab_bt_4);
		waitFor("name on Mine", () -> "褚六十".equals(text(home.get(), R.id.tv_name)));
		PersonalsettingActivity settings = openSettings(home);
		assertEquals("请设置时区", text(settings, R.id.tv_time));
		click(settings, R.id.rel_time);
		pickZone("Asia/Tokyo");
		// Picking "Asia/Tokyo" shows its offset "GMT+09:00" and stores the id both locally and on
		// the account.
		assertEquals("GMT+09:00", text(settings, R.id.tv_time));
		assertEquals("Asia/Tokyo", SPUtil.getInstance().getTimeZoneID());
		assertEquals("Asia/Tokyo", account("13800000060").timeZoneId);
		screenshot(settings, "J60-zone-settings");
	}

	/** The zone label of the booking screen, its date screen and a thread's time screen opens the same picker. */
	@Test
	public void j60TimeZoneFromBookingAndTimeScreens() throws Exception {
		// A tutor with one service is needed first, so the booking screen has an advisor and a
		// service to book.
		String tutor = registerUser("13800000160", "韩导师");
		String service = newService(tutor);
		ActivityController<HomeActivity> home = startOnMine("13800000161", "杨学生");

		CreateAppointmentModel booking = new CreateAppointmentModel();
		booking.setAdvisorId(account("13800000160").id);
		booking.setTutoringServiceId(service);
		booking.setTutoringServiceTitle("产品入门");
		booking.setBasicProfile(new BasicProfile());
		IntentUtil.showconfirmthemeactivity2(home.get(), booking);
		Confirmthemeactivity2 confirm = next(Confirmthemeactivity2.class);
		// Before any pick, the booking screen shows "GMT+08:00".
		assertEquals("GMT+08:00", text(confirm, R.id.tv_timearea));
		click(confirm, R.id.rl_time_zone);
		pickZone("Asia/Tokyo");
		assertEquals("GMT+09:00", text(confirm, R.id.tv_timearea));
		screenshot(confirm, "J60-zone-booking");

		// The date screen must start from the zone just picked on the booking screen
		// ("GMT+09:00").
		click(confirm, R.id.rl_first_choice_day);
		DatachoiceActivity dates = next(DatachoiceActivity.class);
		assertEquals("GMT+09:00", text(dates, R.id.timearea));
		click(dates, R.id.timearea);
		pickZone("Europe/London");
		// The expected label is read from `TimeZoneDao` rather than written out, so it matches
		// whatever full name the local table holds.
		assertEquals(new TimeZoneDao(dates).getTimeZone("Europe/London").getFullName(), text(dates, R.id.timearea));
		screenshot(dates, "J60-zone-dates");

		String student = token("13800000161");
		String consultation = book(student, "13800000160", service);
		// The tutor proposes two times in "Asia/Shanghai", so the thread has times for the choice
		// screen to show.
		api(tutor, "web/subscribe/changeTime", "consultationId", consultation, "timezoneId", "Asia/Shanghai",
				"bookingTimes", "[{date:\"21/5/2030\",clock:\"14:00\"},{date:\"21/5/2030\",clock:\"15:00\"}]");
		// The detail's "result" object is parsed with Gson into the bean the time screen is
		// started with.
		SubscribeDetailsBean bean = new Gson().fromJson(api(student, "web/subscribe/getDetail", "consultationId", consultation)
				.get("result"), SubscribeDetailsBean.class);
		IntentUtil.showChoiceTimeActivity(home.get(), 1, bean, 2);
		ChoiceTimeActivity times = next(ChoiceTimeActivity.class);
		click(times, R.id.ll_timezone);
		pickZone("America/New_York");
		assertEquals(new TimeZoneDao(times).getTimeZone("America/New_York").getFullName(), text(times, R.id.tv_timezone));
		// A zone picked on the time screen is also saved to the student's account.
		assertEquals("America/New_York", account("13800000161").timeZoneId);
		screenshot(times, "J60-zone-times");
	}

	/** An expired session: the picture uploads, but the server refuses the change, and settings say so. */
	@Test
	public void refusedPhotoChangeKeepsTheOldPicture() throws Exception {
		ActivityController<HomeActivity> home = startOnMine("13800000157", "卫一五七");
		PersonalsettingActivity settings = openSettings(home);
		// Clearing all sessions makes the token invalid while the screen stays open, so the server
		// refuses the later change.
		server.state().sessions.clear();
		click(settings, R.id.rel_photo);
		pickPicture(settings);
		waitToast("请先登录");
		// Pending work is settled before checking that nothing changed on the account.
		settle();
		assertEquals("", account("13800000157").avatarUrl);
		assertEquals("请先登录", toast());
	}
}
