/*
 * Drives the app's push handling by broadcasting JPush intents whose JSON extra carries a
 * contentType and a bussinessId, then checks which screen follows. The first test opens a
 * consultation thread, has the tutor post a text through the API and checks that a
 * received-message push makes the open thread gain rows, and that an opened notification brings up
 * ConsultActivity with Mine shown and the stored notification emptied. The second test sends an
 * opened notification before any screen runs and checks that MainActivity and then HomeActivity
 * follow it.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.velranor.badianhou_android.ui.activity.ConsultActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.activity.MyTutorDetailsActivity;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J64: push messages, sent as the push service sends its intents to the app's receiver. */
public class PushTest extends AccountTestBase {

	private void push(String action, String contentType, String id) {
		// The intent goes out as an application broadcast rather than a direct onReceive call, so
		// it reaches whichever receiver the app has set up for the action.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"contentType\":\"" + contentType + "\",\"bussinessId\":\"" + id + "\"}"));
		// Idling the main looper runs the delivered broadcast and whatever it posts, so the
		// caller's checks see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * When no Mine fragment has been added, findFragmentByTag returns null and this throws a
	 * NullPointerException rather than returning false.
	 */
	private boolean mineShown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isVisible();
	}

	@Test
	public void j64FollowPushMessages() throws Exception {
		String tutor = registerUser("13800000640", "许导师");
		String service = newService(tutor);
		ActivityController<HomeActivity> home = startOnMine("13800000641", "何学生");
		String consultation = book(token("13800000641"), "13800000640", service);
		click(home.get(), R.id.tab_bt_1);
		IntentUtil.showMyTutorDetailsActivity(home.get(), consultation);
		MyTutorDetailsActivity thread = next(MyTutorDetailsActivity.class);
		final ListView chat = (ListView) thread.findViewById(R.id.lv_chat);
		waitFor("thread loaded", () -> chat.getAdapter().getCount() > 0);
		settle();
		// The row count before the push is the baseline; the later waits pass only once the thread
		// holds more rows than this.
		final int rows = chat.getAdapter().getCount();

		// The message reaches the stub server through the API; the push that follows carries only
		// the consultation id, so the new row can appear only if the open thread reloads from the
		// server.
		api(tutor, "web/subscribe/sendText", "consultationId", consultation, "data", "你好，周二下午方便吗？");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "CONSULTATION", consultation);
		waitFor("the tutor's message in the open thread", () -> chat.getAdapter().getCount() > rows);
		settle();
		screenshot(thread, "J64-push-message");

		// An opened notification for the same consultation should start ConsultActivity on top and
		// switch home to Mine.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "CONSULTATION", consultation);
		settle();
		ConsultActivity opened = next(ConsultActivity.class);
		assertTrue(mineShown(home.get()));
		// An empty stored notification after the open shows the app has already acted on it.
		assertEquals("", SPUtil.getInstance().getNotification());
		final ListView openedChat = (ListView) opened.findViewById(R.id.lv_chat);
		// The new screen may not have set an adapter yet when polling starts, so the null check
		// keeps the wait from throwing.
		waitFor("thread opened from the notification", () -> openedChat.getAdapter() != null && openedChat.getAdapter().getCount() > rows);
		settle();
		screenshot(opened, "J64-push-opened");
	}

	/** A tapped notification starts the app when it is not running; home then follows it once. */
	@Test
	public void notificationStartsTheAppAndIsFollowedOnce() throws Exception {
		// Marking the first start as done makes this a later start, as the shared set-up does
		// before launching.
		SPUtil.getInstance().saveFirstBlood(false);
		// No activity is running when this push arrives, so next(MainActivity.class) passes only
		// if the receiver itself starts the app.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "QUESTION_ANSWERED", "Q000001");
		next(MainActivity.class);
		settle();
		// Two settles, the same as the shared start, let the launch screen hand over to
		// HomeActivity.
		settle();
		HomeActivity home = next(HomeActivity.class);
		assertTrue(mineShown(home));
		assertEquals("", SPUtil.getInstance().getNotification());

		// Leaving Mine for the first tab sets up the check that the second notification does not
		// pull home back to Mine.
		click(home, R.id.tab_bt_1);
		// A SYSTEM notification with an empty id; afterwards Mine must stay hidden and the stored
		// notification must still be empty.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "SYSTEM", "");
		settle();
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()).isHidden());
		assertEquals("", SPUtil.getInstance().getNotification());
	}
}
