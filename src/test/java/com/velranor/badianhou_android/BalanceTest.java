/*
 * Drives the wallet screen end to end against the stub server. Accounts and paid bookings are set
 * up through server calls, then the app is started with stored credentials, taken from Mine to
 * Balance, and its total and rows are read. The home field is set by openWallet, and the second
 * test reuses it to tap Balance again after logging out.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.velranor.badianhou_android.ui.activity.BalanceActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.LoginActivity;
import com.velranor.badianhou_android.ui.activity.MainActivity;
import com.velranor.badianhou_android.ui.fragment.MineFragment;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

import org.junit.Test;

/** J61: view wallet transactions. */
public class BalanceTest extends AppTestCase {
	private HomeActivity home;

	@Test
	public void walletListsTradesOfPaymentsNewestFirstWithTotal() throws Exception {
		String a = registerUser("13800000001", "王老师");
		String b = registerUser("13800000002", "李同学");
		// b books a's topic at 200, then a books b's topic at 50, so for a the payment is the
		// newer trade.
		paidBooking(b, a, "200");
		paidBooking(a, b, "50");

		BalanceActivity wallet = openWallet("13800000001");
		// The total label is filled once the trade list arrives, so non-empty text marks the end
		// of the load.
		waitFor("trades", () -> text(wallet, R.id.tv_total).length() > 0);
		ListView list = (ListView) wallet.findViewById(R.id.lv_balance);
		// Footer views are subtracted so that only trade rows count, here exactly the two
		// bookings.
		assertEquals(2, list.getCount() - list.getFooterViewsCount());
		// Worked total for a: +200 income minus 50 paid gives 150.00.
		assertEquals("合计:150.00", text(wallet, R.id.tv_total));
		// Row 0 is the newest trade, the 50 payment made after the 200 income.
		assertEquals("支付咨询：话题50", rowText(list, 0, R.id.tv_balance_description));
		assertEquals("-50.00", rowText(list, 0, R.id.tv_balance_amount));
		assertEquals("咨询收入：话题200", rowText(list, 1, R.id.tv_balance_description));
		assertEquals("+200.00", rowText(list, 1, R.id.tv_balance_amount));
		screenshot(wallet, "J61-wallet");
	}

	@Test
	public void emptyWalletSaysSoAndLoggedOutOpensLogin() throws Exception {
		registerUser("13800000003", "赵同学");
		BalanceActivity wallet = openWallet("13800000003");
		waitFor("empty wallet", () -> text(wallet, R.id.tv_total).length() > 0);
		assertEquals("合计:0.00", text(wallet, R.id.tv_total));
		assertEquals("没有更多信息", toast());

		// With the login flag cleared, the same Balance entry on the kept home screen must lead to
		// login instead of the wallet.
		UserInfoUtil.Loginstate = 0;
		click(home, R.id.ll_balance);
		next(LoginActivity.class);
	}

	/** Starts the app logged in as the account, goes to Mine and taps Balance. */
	private BalanceActivity openWallet(String phone) throws Exception {
		// These stored values let the app log in on start without input, which is waited for below
		// before the Mine tab is tapped.
		SPUtil.getInstance().saveFirstBlood(false);
		SPUtil.getInstance().saveUserName(phone + "@test.example");
		SPUtil.getInstance().saveUserPass("secret1");
		launch(MainActivity.class);
		settle();
		settle();
		home = next(HomeActivity.class);
		waitFor("silent login", () -> UserInfoUtil.isLogin());
		click(home, R.id.tab_bt_4);
		// Mine's fragment is looked up by its class name as tag, and Balance is tapped only once
		// that fragment is attached.
		waitFor("Mine", () -> home.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName()) != null);
		click(home, R.id.ll_balance);
		return next(BalanceActivity.class);
	}

	/** A booking of the tutor's new topic at the price, its time confirmed by the tutor and paid from the student's balance. */
	private void paidBooking(String student, String tutor, String price) throws Exception {
		// The topic's name carries the price, so price "200" gives 话题200, which the wallet rows
		// then show.
		String topic = api(tutor, "web/tutor/newTolk", "name", "话题" + price, "topicCode", "CAREER", "description",
				"聊聊职业发展", "price", price, "duration", "60", "tags", "职业").get("result").getAsString();
		// advisorId is the value the server's sessions map holds for the tutor's key, not the key
		// itself; the one booking day offers two clock points.
		String id = api(student, "web/subscribe/startSubscribe", "tutoringServiceId", topic, "advisorId",
				server.state().sessions.get(tutor), "description", "想聊聊换工作的事情，请老师给些建议。", "bookingTimes",
				"[{date:\"2030-01-10\",clock:\"10:00,11:00\"}]", "timezoneId", "Asia/Shanghai").get("result").getAsString();
		// The tutor confirms booking time 0, the first one offered, before the student pays.
		assertEquals("SUCCESS", api(tutor, "web/subscribe/affirmTime", "consultationId", id, "bookingTimeId", "0")
				.get("status").getAsString());
		assertEquals("SUCCESS", api(student, "web/subscribe/paySubscribe", "consultationId", id).get("status").getAsString());
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row's view straight from the adapter with no recycled view, so it works
		// whether or not the list has laid that row out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
