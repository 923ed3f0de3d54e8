/*
 * Drives the app's account journeys end to end under Robolectric against a stub server whose state
 * the tests read back, such as codes sent, accounts, devices and sessions. Each journey starts the
 * app with startApp or a stored login and moves across screens with next(). Because replies arrive
 * asynchronously, it waits with waitFor and waitToast before asserting.
 */
package com.velranor.badianhou_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.velranor.badianhou_android.core.BaseEngine;
import com.velranor.badianhou_android.ui.activity.CountryActivity;
import com.velranor.badianhou_android.ui.activity.ForgetPassActivity;
import com.velranor.badianhou_android.ui.activity.HomeActivity;
import com.velranor.badianhou_android.ui.activity.LoginActivity;
import com.velranor.badianhou_android.ui.activity.PerfectInfoActivity;
import com.velranor.badianhou_android.ui.activity.PersonalsettingActivity;
import com.velranor.badianhou_android.ui.activity.RegisterActivity;
import com.velranor.badianhou_android.ui.activity.ResetPassActivity;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** J1 (silent login), J2-J6: start-up and account. */
public class AccountTest extends AccountTestBase {

	@Test
	public void j2Register() throws Exception {
		ActivityController<HomeActivity> home = startApp();
		// tab_bt_4 opens Mine, where the register and login links are.
		click(home.get(), R.id.tab_bt_4);
		settle();
		click(home.get(), R.id.tv_register);
		RegisterActivity register = next(RegisterActivity.class);
		// An empty phone number is refused with a toast.
		tap(register, "下一步");
		assertEquals("手机号不能为空", toast());
		type(register, R.id.et_name, "13800000002");
		click(register, R.id.tv_click_gain);
		waitToast("验证码已发出，请查收");
		// The code is the server's record of the last code sent to this number.
		type(register, R.id.auth_code, server.state().lastCode("13800000002"));
		type(register, R.id.et_pass, "secret2");
		tap(register, "下一步");
		// The info screen starts only after the server replies, so the test waits for a started
		// activity before next().
		waitFor("info screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PerfectInfoActivity info = next(PerfectInfoActivity.class);
		click(info, R.id.img_photo);
		pickPicture(info);
		// tv_add is cleared once the avatar upload is through.
		waitFor("avatar uploaded", () -> "".equals(text(info, R.id.tv_add)));
		type(info, R.id.et_name, "王二");
		type(info, R.id.et_mail, "wang@test.example");
		// Counting toasts before 完成 lets the test check that exactly one message follows it.
		int toasts = ShadowToast.shownToastCount();
		tap(info, "完成");
		waitFor("screens closed", () -> info.isFinishing() && register.isFinishing());
		settle();
		assertEquals("注册成功", toast());
		assertEquals("one success message", toasts + 1, ShadowToast.shownToastCount());
		assertTrue(UserInfoUtil.isLogin());
		State.Account a = server.state().account("wang@test.example");
		assertTrue(a.avatarUrl.contains("/files/"));
		// Registering also attaches this device's registration id to the account.
		assertTrue(a.devices.contains(GlobelValue.registration_id));
		// Mine shows the new name only after home is paused and resumed.
		home.pause().resume();
		waitFor("name on Mine", () -> "王二".equals(text(home.get(), R.id.tv_name)));
		waitPicture(home.get(), R.id.iv_photo);
		screenshot(home.get(), "J2-register");
	}

	@Test
	public void j3PhoneCountryCode() throws Exception {
		ActivityController<HomeActivity> home = startApp();
		click(home.get(), R.id.tab_bt_4);
		settle();
		click(home.get(), R.id.tv_register);
		RegisterActivity register = next(RegisterActivity.class);
		click(register, R.id.btn_country);
		CountryActivity countries = next(CountryActivity.class);
		// Row 1 of the country list is expected to give +852.
		tapRow(countries, R.id.lv_country, 1);
		settle();
		assertTrue(countries.isFinishing());
		assertEquals("+852", text(register, R.id.tv_number));
		type(register, R.id.et_name, "13800000003");
		click(register, R.id.tv_click_gain);
		waitToast("验证码已发出，请查收");
		screenshot(register, "J3-country-code");
	}

	@Test
	public void j4LogIn() throws Exception {
		// The account is created with password secret1, which the login below types.
		registerUser("13800000004", "李四");
		ActivityController<HomeActivity> home = startApp();
		click(home.get(), R.id.tab_bt_4);
		settle();
		click(home.get(), R.id.tv_login);
		LoginActivity login = next(LoginActivity.class);
		tap(login, "登录");
		assertEquals("手机号或者邮箱不能为空", toast());
		type(login, R.id.et_name, "13800000004");
		type(login, R.id.et_pass, "secret1");
		tap(login, "登录");
		waitToast("登录成功");
		assertTrue(login.isFinishing());
		home.pause().resume();
		waitFor("name on Mine", () -> "李四".equals(text(home.get(), R.id.tv_name)));
		// Only the 元 suffix is checked, since the amount is the server's.
		waitFor("balance on Mine", () -> text(home.get(), R.id.tv_balance).endsWith("元"));
		assertTrue(server.state().account("13800000004@test.example").devices.contains(GlobelValue.registration_id));
		screenshot(home.get(), "J4-login");
	}

	@Test
	public void j5ResetForgottenPassword() throws Exception {
		registerUser("13800000005", "赵五");
		ActivityController<HomeActivity> home = startApp();
		click(home.get(), R.id.tab_bt_4);
		settle();
		click(home.get(), R.id.tv_login);
		LoginActivity login = next(LoginActivity.class);
		click(login, R.id.tv_forgetpass);
		ForgetPassActivity forget = next(ForgetPassActivity.class);
		tap(forget, "下一步");
		assertEquals("手机号不能为空", toast());
		type(forget, R.id.et_name, "13800000005");
		click(forget, R.id.tv_click_gain);
		// This screen's message has an ASCII comma, unlike the register screen's.
		waitToast("验证码已发出,请查收");
		type(forget, R.id.auth_code, server.state().lastCode("13800000005"));
		tap(forget, "下一步");
		waitFor("reset screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ResetPassActivity reset = next(ResetPassActivity.class);
		type(reset, R.id.et_new_pass, "newpass9");
		type(reset, R.id.et_input_new_pass, "newpass9");
		tap(reset, "确定");
		waitToast("重置密码成功");
		// After the reset a fresh login screen opens, and the new password must work there.
		LoginActivity again = next(LoginActivity.class);
		type(again, R.id.et_name, "13800000005");
		type(again, R.id.et_pass, "newpass9");
		tap(again, "登录");
		waitToast("登录成功");
		home.pause().resume();
		waitFor("name on Mine", () -> "赵五".equals(text(home.get(), R.id.tv_name)));
		screenshot(home.get(), "J5-reset-password");
	}

	@Test
	public void j1SilentLoginOnStart() throws Exception {
		storedLogin("13800000001", "钱一");
		ActivityController<HomeActivity> home = startApp();
		waitFor("silent login", () -> UserInfoUtil.isLogin());
		// The stored uid must equal the server's account id, which shows that the silent login
		// saved the reply.
		assertEquals(server.state().account("13800000001@test.example").id, SPUtil.getInstance().getUserUid());
		click(home.get(), R.id.tab_bt_4);
		waitFor("name on Mine", () -> "钱一".equals(text(home.get(), R.id.tv_name)));
		screenshot(home.get(), "J1-silent-login");
	}

	@Test
	public void j6LogOut() throws Exception {
		ActivityController<HomeActivity> home = startOnMine("13800000006", "孙六");
		click(home.get(), R.id.iv_photo);
		PersonalsettingActivity settings = next(PersonalsettingActivity.class);
		// The stored session token must be live on the server before logout and gone after it.
		String session = SPUtil.getInstance().getUserToken();
		assertTrue(server.state().sessions.containsKey(session));
		click(settings, R.id.rel_logout);
		waitToast("成功注销..");
		assertTrue(settings.isFinishing());
		assertEquals("", SPUtil.getInstance().getUserName());
		assertFalse(UserInfoUtil.isLogin());
		assertFalse(server.state().sessions.containsKey(session));
		home.pause().resume();
		settle();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_login).getVisibility());
		screenshot(home.get(), "J6-logout");
	}

	/** A refused silent login forgets the account and the push number; one without a connection keeps both. */
	@Test
	public void silentLoginFailsOnlyOnRefusal() throws Exception {
		String token = registerUser("13800000011", "周一");
		// The push number is registered first so that its removal can be seen.
		GlobelValue.registration_id = "device-1";
		api(token, "web/base/userDevice", "number", "device-1");
		SPUtil.getInstance().saveUserName("13800000011@test.example");
		// A wrong stored password makes the server refuse the login, so the stored name, the login
		// flag and the server's device entry must all be dropped.
		SPUtil.getInstance().saveUserPass("wrong-password");
		UserInfoUtil.getInstance().login();
		waitToast("用户名或密码错误");
		waitFor("push number removed", () -> server.state().account("13800000011@test.example").devices.isEmpty());
		assertEquals("", SPUtil.getInstance().getUserName());
		assertFalse(SPUtil.getInstance().getIsLogin());

		SPUtil.getInstance().saveUserName("13800000011@test.example");
		SPUtil.getInstance().saveUserPass("secret1");
		SPUtil.getInstance().saveIsLogin(true);
		// Requests now go to a closed port, so the login fails to connect. The stored password and
		// flag must survive, while the in-memory login stays false.
		goOffline();
		UserInfoUtil.getInstance().login();
		waitToast("连接服务器失败");
		assertEquals("secret1", SPUtil.getInstance().getUserPass());
		assertTrue(SPUtil.getInstance().getIsLogin());
		assertFalse(UserInfoUtil.isLogin());
	}

	/**
	 * Exposes BaseEngine's protected verifyResult so replies can be checked without a request.
	 */
	private static class Reply extends BaseEngine {
		@Override
		protected void onHandleComplete(String retContent) {
		}

		String read(String reply) {
			return verifyResult(reply);
		}
	}

	/** How every engine reads a reply: success, the server's code, or a fixed text when there is none. */
	@Test
	public void repliesBecomeMessages() {
		Reply r = new Reply();
		// SUCCESS gives the fixed text 加载成功 whatever result holds.
		assertEquals("加载成功", r.read("{\"status\":\"SUCCESS\",\"result\":\"\"}"));
		assertEquals("验证码错误", r.read("{\"status\":\"FAILURE\",\"result\":{\"code\":\"验证码错误\"}}"));
		// An empty code falls back to 未知失败原因.
		assertEquals("未知失败原因", r.read("{\"status\":\"FAILURE\",\"result\":{\"code\":\"\"}}"));
		// A null or empty reply reads as a connection failure.
		assertEquals("连接服务器失败", r.read(null));
		assertEquals("连接服务器失败", r.read(""));
		// A reply not of the expected JSON shape reads as a parse failure. This covers SUCCESS
		// without result and FAILURE whose result is a string.
		assertEquals("数据解析失败", r.read("<html>502</html>"));
		assertEquals("数据解析失败", r.read("{\"status\":\"SUCCESS\"}"));
		assertEquals("数据解析失败", r.read("{\"status\":\"FAILURE\",\"result\":\"busy\"}"));
	}
}
