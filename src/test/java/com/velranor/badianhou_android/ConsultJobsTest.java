/*
 * End-to-end tests play one booked consultation from both sides, student and tutor. They cover
 * listing bookings, opening the message thread from the list or from a push, text and file
 * messages, proposing and confirming times, paying from the balance, starting the call, reviewing
 * and phoning customer service. Each test makes a booking and may advance it on the server to a
 * later stage. It then opens the thread on one side and checks both the screen and the stored
 * consultation through onServer. In these tests openThread gets false when the student opens the
 * thread and true when the tutor does.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.activity.ChoiceTimeActivity;
import com.velranor.badianhou_android.ui.activity.CommentActivity;
import com.velranor.badianhou_android.ui.activity.ConsultActivity;
import com.velranor.badianhou_android.ui.activity.DatachoiceActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.ImagePickActivityNotCut;
import com.velranor.badianhou_android.ui.activity.MyStudentActivity;
import com.velranor.badianhou_android.ui.activity.MyTurorActivity;
import com.velranor.badianhou_android.ui.activity.PayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** J34-J44: the consultation, played from both sides of one booking. */
public class ConsultJobsTest extends ConsultTestCase {

	@Test
	public void j34ListMyConsultations() throws Exception {
		// One booking is advanced to reviewed and a second is left new. The in-progress tab then
		// shows only the new one, still negotiating with no time set, and the ended tab shows the
		// reviewed one with its meeting time.
		String ended = booking();
		advance(ended, "review");
		booking();
		HomeActivity home = startOnMine(STUDENT);
		click(home, R.id.ll_my_tutor);
		MyTurorActivity mine = next(MyTurorActivity.class);
		waitShown(mine, "状态：协商时间");
		assertNotNull(shown(mine, "咨询时间：未确定"));
		assertNotNull(shown(mine, "王导师"));
		assertNotNull(shown(mine, "三年晋升经理"));
		// This button switches the list to ended consultations.
		click(mine, R.id.ll_already_end);
		waitShown(mine, "状态：已评价");
		assertNotNull(shown(mine, "10:00"));
		screenshot(mine, "J34-student-ended");

		// The same two bookings, now seen from the tutor's side under the student's name.
		home = startOnMine(TUTOR);
		click(home, R.id.ll_my_student);
		MyStudentActivity theirs = next(MyStudentActivity.class);
		waitShown(theirs, "状态：协商时间");
		assertNotNull(shown(theirs, "李同学"));
		click(theirs, R.id.ll_already_end);
		waitShown(theirs, "状态：已评价");
		screenshot(theirs, "J34-tutor-ended");
	}

	@Test
	public void j35OpenThreadFromTheListAndFromAPush() throws Exception {
		String id = booking();
		HomeActivity home = startOnMine(STUDENT);
		// The student opens the thread from the list; it shows the service line, the opening
		// greeting and the proposed times.
		BaseActivity thread = openThread(home, false);
		assertNotNull(shown(thread, "若有任何问题请致电：400-123-4567"));
		assertNotNull(shown(thread, "Hi 王导师，我是李同学。"));
		assertNotNull(shown(thread, "预约时间："));
		screenshot(thread, "J35-student-thread");

		home = startOnMine(TUTOR);
		// With true, the push opens ConsultActivity on the tutor's side; its header then reads as
		// received consultations.
		push(id, true);
		ConsultActivity consult = next(ConsultActivity.class);
		waitLoaded(consult);
		assertEquals("接受的咨询", text(consult, R.id.tv_my_tutor));
		assertNotNull(shown(consult, "问题描述:想了解如何在三年内"));
		assertNotNull(shown(consult, "预约时间："));
		screenshot(consult, "J35-tutor-push-thread");
	}

	@Test
	public void j36SendATextMessage() throws Exception {
		String id = booking();
		BaseActivity thread = openThread(startOnMine(STUDENT), false);
		type(thread, R.id.et_input, "周六上午十点方便吗？");
		// The send button appears only once the input has text; with empty input it is hidden.
		assertEquals(View.VISIBLE, thread.findViewById(R.id.tv_send).getVisibility());
		click(thread, R.id.tv_send);
		// The input is cleared after a successful send, so that is what the test waits for.
		waitFor("input cleared", () -> text(thread, R.id.et_input).isEmpty());
		assertNotNull(shown(thread, "周六上午十点方便吗？"));
		// The newest stored message must come from the student who typed it.
		assertEquals(studentId, onServer(id).messages.get(onServer(id).messages.size() - 1).senderId);

		api(tutorToken, "web/subscribe/sendText", "consultationId", id, "data", "可以，到时见");
		// With false, the push refreshes the already-open thread, which then shows the tutor's
		// reply.
		push(id, false);
		waitShown(thread, "可以，到时见");
		screenshot(thread, "J36-text-sent");
	}

	@Test
	public void j37SendAnAttachment() throws Exception {
		String id = booking();
		BaseActivity thread = openThread(startOnMine(STUDENT), false);
		api(tutorToken, "web/subscribe/getDetail", "consultationId", id); // the uploader must come from the token, not the last viewer
		click(thread, R.id.img_plus);
		// The attachment button opens a picker; the test skips that screen by handing the thread
		// the picker's result, a file path, directly.
		click(thread, R.id.btn_attachment);
		ImagePickActivityNotCut pick = next(ImagePickActivityNotCut.class);
		File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "plan.jpg");
		Files.write(photo.toPath(), "a photo of my plan".getBytes());
		shadowOf(thread).receiveResult(pick.getIntent(), Activity.RESULT_OK, new Intent().putExtra("filename", photo.getPath()));
		waitToast("上传成功");
		waitShown(thread, "plan.jpg");
		// The upload is stored as a FILEDOWNLOAD message from the student, and its bytes are kept
		// under the message's id.
		State.Message m = onServer(id).messages.get(onServer(id).messages.size() - 1);
		assertEquals("FILEDOWNLOAD", m.action);
		assertEquals(studentId, m.senderId);
		assertEquals("a photo of my plan", new String(onServer(id).files.get(m.messageId).data));
		screenshot(thread, "J37-attachment-sent");
	}

	@Test
	public void j38OpenAReceivedAttachment() throws Exception {
		String id = booking();
		// Deleting any earlier local copy makes the row start as not downloaded.
		new File(AppConfig.APP_PATH + "cv.pdf").delete();
		uploadFile(studentToken, id, "cv.pdf", "%PDF my cv".getBytes());
		BaseActivity thread = openThread(startOnMine(TUTOR), true);
		waitShown(thread, "未下载");
		// The first tap downloads the file into the app folder.
		tapRow(thread, "cv.pdf", R.id.ll_at_left);
		waitShown(thread, "下载完成");
		assertEquals("%PDF my cv", new String(Files.readAllBytes(new File(AppConfig.APP_PATH + "cv.pdf").toPath())));
		// A second tap on a downloaded file opens it through an ACTION_VIEW intent typed by its
		// extension.
		tapRow(thread, "cv.pdf", R.id.ll_at_left);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertTrue(open.getData().getPath().endsWith("/cv.pdf"));
		screenshot(thread, "J38-attachment-downloaded");
	}

	@Test
	public void j39ProposeNewTimes() throws Exception {
		String id = booking();
		BaseActivity thread = openThread(startOnMine(TUTOR), true);
		click(thread, R.id.img_plus);
		click(thread, R.id.btn_negotiate_time);
		DatachoiceActivity pick = next(DatachoiceActivity.class);
		Calendar day = Calendar.getInstance();
		// Five days ahead stays inside the one-month limit and is never in the past.
		day.add(Calendar.DAY_OF_MONTH, 5);
		tapDay(pick, day);
		GridView times = (GridView) pick.findViewById(R.id.gv_times);
		// Grid positions 6 and 7 select two time slots; at least two are needed to propose.
		times.performItemClick(null, 6, 6);
		times.performItemClick(null, 7, 7);
		click(pick, R.id.bt_commit);
		waitToast("重设预约时间成功");
		// backTo returns to the thread after the picker closes, so the thread reloads.
		backTo(thread, pick);
		waitShown(thread, "重新预约时间：");
		// New times put the consultation back into scheduling, with the tutor as proposer and both
		// slots stored.
		assertEquals("SCHEDULING", onServer(id).status);
		assertEquals(tutorId, onServer(id).proposerId);
		assertEquals(2, onServer(id).bookingTimes.size());
		assertEquals("协商时间", step(thread));
		screenshot(thread, "J39-new-times");
	}

	@Test
	public void j40ConfirmProposedTimes() throws Exception {
		String id = booking();
		BaseActivity thread = openThread(startOnMine(TUTOR), true);
		tapRow(thread, "预约时间：", R.id.ll_calendar_left);
		ChoiceTimeActivity choice = next(ChoiceTimeActivity.class);
		LinearLayout times = (LinearLayout) choice.findViewById(R.id.ll_times);
		// Child 1 is the second proposed time.
		times.getChildAt(1).performClick();
		// Picking a zone redraws the times unselected, so the earlier choice is not confirmed.
		click(choice, R.id.ll_timezone);
		pickZone("Asia/Shanghai");
		click(choice, R.id.btn_confirm);
		assertEquals("您还没有选择时间，请选择时间", toast());
		times.getChildAt(1).performClick();
		click(choice, R.id.btn_confirm);
		waitToast("确认成功");
		backTo(thread, choice);
		waitShown(thread, "等待学生付款");
		assertEquals("学生付费", step(thread));
		assertEquals("TO_PAY", onServer(id).status);
		// Confirming child 1 makes the second stored booking time the meeting time, and the status
		// moves on to waiting for payment.
		assertEquals(onServer(id).bookingTimes.get(1), onServer(id).meetingTime);
		screenshot(thread, "J40-time-confirmed");
	}

	@Test
	public void j41PayFromTheBalance() throws Exception {
		String id = booking();
		advance(id, "affirm");
		BaseActivity thread = openThread(startOnMine(STUDENT), false);
		tapRow(thread, "立即支付", R.id.tv_pay);
		PayActivity pay = next(PayActivity.class);
		// The balance of 1000.00 covers the 200.00 price, so nothing is left to pay by other
		// means.
		waitFor("balance", () -> text(pay, R.id.tv_account_balance).equals("1000.00元"));
		assertEquals("200.00元", text(pay, R.id.tv_total_money));
		assertEquals("0元", text(pay, R.id.tv_need_pay));
		click(pay, R.id.btn_pay);
		waitToast("付款成功");
		backTo(thread, pay);
		waitShown(thread, "付款成功");
		assertNotNull(shown(thread, "学生已付款"));
		assertEquals("听课评价", step(thread));
		assertEquals("TO_CONSULTATION", onServer(id).status);
		// Paying moves 200 from the student to the tutor: 1000 - 200 = 800 and 1000 + 200 = 1200.
		assertEquals(800, server.state().account(STUDENT).balance, 0.001);
		assertEquals(1200, server.state().account(TUTOR).balance, 0.001);
		screenshot(thread, "J41-paid");
	}

	@Test
	public void j42StartThePhoneMeeting() throws Exception {
		String id = booking();
		advance(id, "pay");
		BaseActivity thread = openThread(startOnMine(TUTOR), true);
		tapRow(thread, "请在约定时间发起通话", R.id.tv_start_meeting);
		// The call request shows its own toast right away, and a second toast follows when the
		// server confirms.
		assertEquals("通话已发起，请注意来电", toast());
		waitToast("发起会议成功");
		// After the call starts, the thread shows a timer in seconds, and the server status moves
		// on to awaiting review.
		waitShown(thread, "秒");
		assertEquals("听课评价", step(thread));
		assertEquals("TO_REVIEW", onServer(id).status);
		screenshot(thread, "J42-meeting-started");
	}

	@Test
	public void j43ReviewAFinishedConsultation() throws Exception {
		String id = booking();
		advance(id, "meet");
		BaseActivity thread = openThread(startOnMine(STUDENT), false);
		tapRow(thread, "给个点评", R.id.tv_comment);
		CommentActivity comment = next(CommentActivity.class);
		((RatingBar) comment.findViewById(R.id.firstRatingBar)).setRating(4);
		// A rating alone is not enough; submit becomes clickable only once a comment is typed.
		assertFalse(comment.findViewById(R.id.ll_submit).isClickable());
		type(comment, R.id.et_comment, "思路清晰，建议很实用");
		// The hint under the stars follows the rating; this is the text for 4 stars.
		assertEquals("符合预期，解决了我的问题", text(comment, R.id.tv_start_hint));
		click(comment, R.id.ll_submit);
		waitToast("评论成功");
		backTo(thread, comment);
		waitFor("finished thread", () -> "完成".equals(step(thread)));
		// Once reviewed, the thread hides its input bar and shows the final step.
		assertEquals(View.GONE, thread.findViewById(R.id.ll_input).getVisibility());
		assertEquals("REVIEWED", onServer(id).status);
		assertEquals(4, onServer(id).review.rating);
		assertEquals("思路清晰，建议很实用", onServer(id).review.comments);
		screenshot(thread, "J43-reviewed");
	}

	@Test
	public void j44CallCustomerService() throws Exception {
		booking();
		HomeActivity home = startOnMine(STUDENT);
		click(home, R.id.ll_tophone_service);
		confirmDialog();
		// Confirming the dialog starts an ACTION_CALL intent to the service number.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-123-4567", call.getDataString());

		BaseActivity thread = openThread(home, false);
		click(thread, R.id.img_plus);
		click(thread, R.id.btn_cancel_subscribe);
		// Cancelling a booking is not done in the app; its dialog points to customer service and
		// then places the same call.
		assertEquals("你确定要取消预约，取消预约需要联系客服", dialogText());
		confirmDialog();
		call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:400-123-4567", call.getDataString());
		screenshot(thread, "J44-thread");
	}
}
