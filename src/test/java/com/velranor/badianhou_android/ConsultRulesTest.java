/*
 * Tests of the rules the consultation flows rest on. They check the thread's step label for each
 * server status, the list row labels, when payment uses the balance and when it uses Alipay, who
 * may confirm times and when, limits on newly proposed dates, message and file checks, and how
 * screens report a missing consultation or an unreachable server. Many tests open screens directly
 * with launch or thread, passing a consultation id or a detail bean fetched from the server. To
 * reach edge cases they change server state in place (status, balance, sessions, stored
 * consultations). One test shadows Alipay's PayTask so that a payment can succeed.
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
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.velranor.badianhou_android.core.NetManager;
import com.velranor.badianhou_android.model.SubscribeDetailsBean;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.activity.ChoiceTimeActivity;
import com.velranor.badianhou_android.ui.activity.ConsultActivity;
import com.velranor.badianhou_android.ui.activity.DatachoiceActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivityNotCut;
import com.velranor.badianhou_android.ui.activity.MyStudentDetailsActivity;
import com.velranor.badianhou_android.ui.activity.MyTurorActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.ui.activity.PayActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.HttpClients;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The rules the consultation jobs rest on: the thread's step, the list labels, the pay choice, the time and input checks, failures. */
public class ConsultRulesTest extends ConsultTestCase {

	/** Alipay answering paid: only this test code makes it so. */
	@Implements(PayTask.class)
	public static class PaidAlipay {
		/**
		 * Holds the order text of the last pay call; it is static, so it outlives one test and is
		 * cleared to null before use.
		 */
		static String order;

		@Implementation
		protected String pay(String orderInfo) {
			order = orderInfo;
			// With this answer the pay screen finishes with RESULT_OK, as the Alipay test below
			// checks.
			return "resultStatus={9000};memo={};result={}";
		}
	}

	/** PayActivity as a thread's pay row opens it, once its first replies are in. */
	private PayActivity payScreen(SubscribeDetailsBean bean) {
		// The bean goes in as the extra the pay screen reads; the helper returns once the loading
		// dialog is gone, so the balance and amounts are filled in.
		PayActivity pay = launch(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("bean", bean));
		waitFor("pay screen", () -> !loading(pay));
		return pay;
	}

	@Test
	public void threadStepFollowsTheStatus() throws Exception {
		String id = booking();
		startOnMine(STUDENT);
		for (Class<? extends BaseActivity> c : new Class[] { MyTutorDetailsActivity.class, ConsultActivity.class }) {
			// Each screen starts from scheduling, because the loop below leaves the consultation
			// reviewed.
			onServer(id).status = "SCHEDULING";
			BaseActivity a = thread(c, id);
			assertEquals("协商时间", step(a));
			String[][] expected = { { "TO_PAY", "学生付费" }, { "TO_CONSULTATION", "听课评价" }, { "CONSULTING", "听课评价" },
					{ "TO_REVIEW", "听课评价" }, { "CANCELED", "已取消" }, { "REVIEWED", "完成" } };
			for (String[] e : expected) {
				onServer(id).status = e[0];
				// Only the status changes on the server; the push makes the open screen reload and
				// redraw its step.
				push(id, false);
				waitLoaded(a);
				// The status is the failure message. Several statuses share one label:
				// to-consultation, consulting and to-review all show the listening-and-review
				// step.
				assertEquals(e[0], e[1], step(a));
			}
			// After the final status, reviewed, the input bar is gone.
			assertEquals(View.GONE, a.findViewById(R.id.ll_input).getVisibility());
			if (c == ConsultActivity.class)
				assertEquals("发起的咨询", text(a, R.id.tv_my_tutor));
		}
	}

	@Test
	public void listRowsFollowTheStatus() throws Exception {
		// Five bookings are held at five stages: new, times confirmed, paid, met and cancelled.
		String[] ids = { booking(), booking(), booking(), booking(), booking() };
		advance(ids[1], "affirm");
		advance(ids[2], "pay");
		advance(ids[3], "meet");
		onServer(ids[4]).status = "CANCELED";
		loginApp(STUDENT);
		MyTurorActivity list = launch(MyTurorActivity.class);
		waitShown(list, "状态：待评价");
		// Each stage has its own label on the in-progress tab, and an unconfirmed booking shows no
		// time yet.
		for (String label : new String[] { "状态：咨询准备", "状态：待付款", "状态：协商时间", "咨询时间：未确定", "日10:00" })
			assertNotNull(label, shown(list, label));
		click(list, R.id.ll_already_end);
		// The cancelled booking appears only on the ended tab.
		waitShown(list, "状态：已取消");
		screenshot(list, "J34-rows");

		registerUser("13900000003", "张同学");
		loginApp("13900000003");
		launch(MyTurorActivity.class);
		// A user with no bookings gets the no-more-data toast instead of rows.
		waitToast("没有更多信息");
	}

	@Test
	public void payUsesTheBalanceWhenItCoversThePriceElseAlipay() throws Exception {
		String id = booking();
		advance(id, "affirm");
		loginApp(STUDENT);
		SubscribeDetailsBean bean = detail(studentToken, id);
		PayActivity pay = payScreen(bean);
		// A balance that covers the price hides the Alipay row; clicking it still toggles its
		// tick, as the next lines show.
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.ll_alipay).getVisibility());
		click(pay, R.id.ll_alipay);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.img_alipay).getVisibility());
		click(pay, R.id.ll_alipay);
		assertEquals(View.INVISIBLE, pay.findViewById(R.id.img_alipay).getVisibility());

		server.state().account(STUDENT).balance = 50;
		PayActivity short50 = payScreen(bean);
		assertEquals("50.00元", text(short50, R.id.tv_account_balance));
		// With a balance of 50, the rest is paid by Alipay: 200.00 - 50.00 = 150.00.
		assertEquals("150.00元", text(short50, R.id.tv_need_pay));
		assertEquals(View.VISIBLE, short50.findViewById(R.id.img_alipay).getVisibility());
		click(short50, R.id.ll_alipay);
		// When the balance falls short, Alipay cannot be unticked; the click brings a toast
		// instead.
		assertEquals("您的余额不足，请用支付宝支付", toast());
		click(short50, R.id.btn_pay);
		// Without the paid shadow the Alipay step fails, the screen stays open, and no money or
		// status changes.
		waitToast("支付失败");
		assertFalse(short50.isFinishing());
		assertEquals("TO_PAY", onServer(id).status);
		assertEquals(50, server.state().account(STUDENT).balance, 0.001);
		screenshot(short50, "J41-alipay-unpaid");
	}

	@Test
	@Config(shadows = PaidAlipay.class)
	public void alipayGetsTheServersOrderAndAPaidAnswerClosesPay() throws Exception {
		String id = booking();
		advance(id, "affirm");
		server.state().account(STUDENT).balance = 50;
		loginApp(STUDENT);
		SubscribeDetailsBean bean = detail(studentToken, id);
		// The bean is changed in place to point at an id the server does not know, then set back
		// below for the second screen.
		bean.setConsultationId("C999999");
		PaidAlipay.order = null;
		PayActivity noOrder = payScreen(bean);
		waitToast("咨询不存在");
		click(noOrder, R.id.btn_pay);
		settle();
		assertEquals("支付失败", toast());
		// With no order from the server, payment fails before Alipay is ever called.
		assertNull(PaidAlipay.order);

		bean.setConsultationId(id);
		PayActivity pay = payScreen(bean);
		click(pay, R.id.btn_pay);
		waitFor("paid", () -> pay.isFinishing());
		// The order comes from the server and is for the full 200.00 price, not the 150.00 still
		// owed.
		assertEquals("stub-order:" + id + ":200.00", PaidAlipay.order);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void payFailuresShowTheReasonAndTakeNoMoney() throws Exception {
		String id = booking();
		advance(id, "affirm");
		loginApp(STUDENT);
		SubscribeDetailsBean bean = detail(studentToken, id);
		// The sessions are copied before clearing, so the login can be restored after the screen
		// has failed to load.
		Map<String, String> sessions = new HashMap<String, String>(server.state().sessions);
		server.state().sessions.clear();
		PayActivity noBalance = payScreen(bean);
		// With no session, the balance request fails with a please-log-in toast.
		waitToast("请先登录");
		server.state().sessions.putAll(sessions);
		click(noBalance, R.id.btn_pay);
		settle();
		// A screen that never loaded its balance takes no payment, even once the session is back.
		assertEquals("TO_PAY", onServer(id).status);

		PayActivity pay = payScreen(bean);
		// The balance is emptied after the screen loaded with 1000, so only the server sees the
		// shortfall and refuses.
		server.state().account(STUDENT).balance = 0;
		click(pay, R.id.btn_pay);
		waitToast("余额不足");
		assertFalse(pay.isFinishing());
		assertEquals("TO_PAY", onServer(id).status);
	}

	@Test
	public void timesAreConfirmedOnlyByTheOtherSideAndOnlyOnce() throws Exception {
		String id = booking();
		startOnMine(STUDENT);
		BaseActivity mine = thread(MyTutorDetailsActivity.class, id);
		// The right-hand row is the student's own proposal: no confirm button is shown, and
		// tapping a time is refused.
		tapRow(mine, "预约时间：", R.id.ll_calendar_right);
		ChoiceTimeActivity own = next(ChoiceTimeActivity.class);
		assertEquals(View.INVISIBLE, own.findViewById(R.id.btn_confirm).getVisibility());
		((LinearLayout) own.findViewById(R.id.ll_times)).getChildAt(0).performClick();
		assertEquals("你自己不能确认时间", toast());

		loginApp(TUTOR);
		BaseActivity theirs = thread(MyStudentDetailsActivity.class, id);
		tapRow(theirs, "预约时间：", R.id.ll_calendar_left);
		ChoiceTimeActivity choice = next(ChoiceTimeActivity.class);
		click(choice, R.id.btn_confirm);
		assertEquals("您还没有选择时间，请选择时间", toast());
		click(choice, R.id.btn_no_time);
		// Choosing no suitable time closes the chooser and brings the add panel up in the thread.
		assertTrue(choice.isFinishing());
		backTo(theirs, choice);
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.ll_add).getVisibility());

		tapRow(theirs, "预约时间：", R.id.ll_calendar_left);
		choice = next(ChoiceTimeActivity.class);
		// The server confirms the times while the chooser is still open, so the screen's own check
		// has not seen it.
		advance(id, "affirm");
		((LinearLayout) choice.findViewById(R.id.ll_times)).getChildAt(1).performClick();
		click(choice, R.id.btn_confirm);
		// The server refuses a second confirmation, and the chooser stays open.
		waitToast("时间已确定");
		assertFalse(choice.isFinishing());

		push(id, false);
		waitLoaded(theirs);
		tapRow(theirs, "预约时间：", R.id.ll_calendar_left);
		((LinearLayout) next(ChoiceTimeActivity.class).findViewById(R.id.ll_times)).getChildAt(0).performClick();
		assertEquals("时间已确定", toast());
		click(theirs, R.id.btn_negotiate_time);
		// Once a time is agreed, proposing new times is replaced by a dialog that names the agreed
		// time and offers to call customer service.
		assertTrue(dialogText().startsWith("双方已约定2"));
		assertTrue(dialogText().endsWith("进行交流，若需调整请联系客服"));
		confirmDialog();
		assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		SubscribeDetailsBean none = detail(tutorToken, id);
		none.setBookingTimes(new ArrayList<>());
		// An empty list of booking times is reported with a toast.
		launch(ChoiceTimeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChoiceTimeActivity.class).putExtra("bean", none).putExtra("state", 2));
		assertEquals("没有预约时间", toast());
	}

	@Test
	public void newTimesMustBeWithinAMonthAndAtLeastTwo() throws Exception {
		String id = booking();
		startOnMine(TUTOR);
		BaseActivity mine = thread(MyStudentDetailsActivity.class, id);
		click(mine, R.id.btn_negotiate_time);
		DatachoiceActivity pick = next(DatachoiceActivity.class);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, 1);
		// Calendar.add clamps the day: from 31 January it gives the last day of February, whose
		// day differs, so this check runs only when the same date exists a month later.
		if (day.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) { // a month ahead is on the calendar
			tapDay(pick, day);
			assertEquals("请将时间控制在一个月内", toast());
			click(mine, R.id.btn_negotiate_time);
			// The picker is opened again from the thread before testing the next date.
			pick = next(DatachoiceActivity.class);
		}
		day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// On the first of a month yesterday is in the previous month, off this page, so that case
		// is skipped.
		if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) { // yesterday is on this month's page
			tapDay(pick, day);
			assertEquals("不能选择过去的时间", toast());
		}
		// Three days after yesterday is two days ahead, a date that may be chosen.
		day.add(Calendar.DAY_OF_MONTH, 3);
		tapDay(pick, day);
		((GridView) pick.findViewById(R.id.gv_times)).performItemClick(null, 6, 6);
		click(pick, R.id.bt_commit);
		settle();
		assertFalse(pick.isFinishing());
		assertEquals(View.VISIBLE, pick.findViewById(R.id.rl_time_choose).getVisibility());
		// The commit is refused: the picker stays open on time choice, and the proposer is still
		// the student.
		assertEquals(studentId, onServer(id).proposerId);
	}

	@Test
	public void emptyMessageAndOversizedOrRejectedFileAreNotSent() throws Exception {
		String id = booking();
		startOnMine(STUDENT);
		BaseActivity mine = thread(MyTutorDetailsActivity.class, id);
		assertEquals(View.GONE, mine.findViewById(R.id.tv_send).getVisibility());
		type(mine, R.id.et_input, "   ");
		click(mine, R.id.tv_send);
		waitToast("消息不能为空");
		// Input made only of spaces counts as empty and is rejected before any request, so no
		// loading dialog appears.
		assertFalse(loading(mine));

		File big = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "video.mp4");
		RandomAccessFile f = new RandomAccessFile(big, "rw");
		// A 6 MiB file is over the 5 MB limit and is rejected before upload.
		f.setLength(6 * 1024 * 1024);
		f.close();
		click(mine, R.id.btn_attachment);
		ImagePickActivityNotCut pick = next(ImagePickActivityNotCut.class);
		shadowOf(mine).receiveResult(pick.getIntent(), Activity.RESULT_OK, new Intent().putExtra("filename", big.getPath()));
		assertEquals("文件大小不能大于5M", toast());

		File small = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "note.txt");
		Files.write(small.toPath(), "note".getBytes());
		// With the consultation gone from the server, even a small file fails to upload and adds
		// no row.
		server.state().consultations.remove(id);
		shadowOf(mine).receiveResult(pick.getIntent(), Activity.RESULT_OK, new Intent().putExtra("filename", small.getPath()));
		waitToast("上传失败");
		assertNull(shown(mine, "note.txt"));
	}

	@Test
	public void aThreadThatCannotLoadSaysSoAndClosesItsDialog() throws Exception {
		registerUser(STUDENT, "李同学");
		loginApp(STUDENT);
		for (boolean offline : new boolean[] { false, true }) {
			if (offline) {
				Field client = NetManager.class.getDeclaredField("mClient");
				client.setAccessible(true);
				// The app's HTTP client is replaced through reflection with one that sends every
				// request through a local proxy at port 9, so each request fails to connect.
				client.set(NetManager.getInstance(), HttpClients.custom().setProxy(new HttpHost("127.0.0.1", 9)).build());
			}
			for (Class<? extends BaseActivity> c : new Class[] { MyTutorDetailsActivity.class, MyStudentDetailsActivity.class, ConsultActivity.class }) {
				// Toasts are reset so the wait cannot match the previous screen's toast.
				ShadowToast.reset();
				// Both extras carry the unknown id, so each screen finds it under either key.
				BaseActivity a = launch(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("consultationId", "C999999").putExtra("bussinessId", "C999999"));
				waitToast(offline ? "连接服务器失败" : "咨询不存在");
				// Each screen must close its loading dialog after the failure.
				waitFor("dialog closed", () -> !loading(a));
			}
		}
	}
}
