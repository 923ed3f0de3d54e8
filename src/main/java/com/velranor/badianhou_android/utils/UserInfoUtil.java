/*
 * Holds the app's login state and performs a background login using the user name and password
 * saved in SPUtil. login() starts LoginEngine. Its completion handler either clears the stored
 * login on refusal, or saves the returned account to SPUtil and UserDao, marks the state as logged
 * in, broadcasts "ACTION_UP_MINE" and calls the callback set through setBack. The state lives in
 * the static Loginstate, which succeedLogin and failLogin mirror into SPUtil. A caller that wants
 * the result must call setBack before login().
 */
package com.velranor.badianhou_android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.MyApplication;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.DeleteDeviceEngine;
import com.velranor.badianhou_android.net.LoginEngine;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUtil {
	private String TAG = "UserInfoUtil";

	// 第一步：提供一个私有化的构造函数
	private UserInfoUtil() {
	}

	// 第二步：提供一个私有化的静态变量本身
	private static UserInfoUtil instance;

	// 第三步：提供一个公开获得这个类的实例的方法
	public static UserInfoUtil getInstance() {
		if (instance == null) {
			instance = new UserInfoUtil();
		}
		return instance;
	}

	private Gson gson = new Gson();

	// 登录状态：1 已登录，0 未登录
	public static int Loginstate = 0;

	// 登陆成功
	public void succeedLogin() {
		Loginstate = 1;
		SPUtil.getInstance().saveIsLogin(true);
	}

	// 登陆失败
	public void failLogin() {
		Loginstate = 0;
		SPUtil.getInstance().saveIsLogin(false);
	}

	public int getLoginState() {
		return Loginstate;
	}

	public static boolean isLogin() {
		if (Loginstate == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Read once when the class is loaded, and userDao is built from it. MyApplication.context must
	 * therefore be set before UserInfoUtil is first touched.
	 */
	private static Context mContext = MyApplication.context;

	// 用户登录
	public void login() {
		String username = SPUtil.getInstance().getUserName();
		String userpass = SPUtil.getInstance().getUserPass();

		// Returns without calling succeed or fail, so a registered callback gets no answer when
		// either credential is missing.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userpass)) {
			return;
		}

		mLoginEngine.execute(username, userpass);
	}

	private UserDao userDao = new UserDao(mContext);

	// 登录
	private LoginEngine mLoginEngine = new LoginEngine() {

		@Override
		public void onEngineComplete(String result) {

			Log.d(TAG, "反回数据=" + result);
			verifyStatus(result);
			String resultMsg = verifyResult(result);

			// When the server refuses the login, the stored login is cleared and this device's push
			// registration is deleted; without a connection both stay for the next try.
			if (!RESULT_SUCCEED.equals(resultMsg)) {
				ToastUtil.getInstance().showShort(resultMsg);
				if (succeed != null) {
					succeed.fail();
				}
				if (!"连接服务器失败".equals(resultMsg)) {
					SPUtil.getInstance().loginOut();
					deleteDeviceEngine.execute(GlobelValue.registration_id);
				}
			} else {
				JSONObject jb;
				try {
					jb = new JSONObject(result);
					jb = jb.getJSONObject("result");

					String userName = jb.getString("userName");
					String accountId = jb.getString("accountId");
					SPUtil.getInstance().saveUserUid(accountId);
					SPUtil.getInstance().saveUserName(userName);
					SPUtil.getInstance().saveUserInfo(jb.toString());
					UserBean user = gson.fromJson(jb.toString(), UserBean.class);

					// A user already stored under this accountId keeps its other columns; only
					// avatar, full name, expiry and roles are replaced.
					UserBean dateuser = userDao.getUserBean(accountId);
					System.out.println("dateuser=" + dateuser);
					if (dateuser != null) {
						dateuser.setAvatarUrl(user.getAvatarUrl());
						dateuser.setFullname(user.getFullname());
						dateuser.setExpires(user.getExpires());
						String roles = "";
						// Joins the roles with commas and no trailing comma: ["a","b","c"] becomes
						// "a,b,c", and an empty array gives "".
						for (int i = 0; i < user.getRoles().length; i++) {
							if (i == user.getRoles().length - 1) {
								roles = roles + user.getRoles()[i];
							} else {
								roles = roles + user.getRoles()[i] + ",";
							}
						}
						dateuser.setRoless(roles);
						userDao.createOrUpdate(dateuser);
					} else {
						userDao.createOrUpdate(user);
					}
					// The state is set and the broadcast sent before the callback, so a listener
					// that reads isLogin() sees true.
					succeedLogin();
					Intent intent = new Intent("ACTION_UP_MINE");
					MyApplication.context.sendBroadcast(intent);
					if (succeed != null) {
						succeed.succeed();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	// 删除推送
	private DeleteDeviceEngine deleteDeviceEngine = new DeleteDeviceEngine() {

		@Override
		public void onEngineComplete(String result) {

			String resultMsg = verifyResult(result);

			if (!RESULT_SUCCEED.equals(resultMsg)) {

			}
		}
	};

	/**
	 * Only one callback is held; setBack replaces the previous one, and null is allowed because
	 * every use checks for it.
	 */
	private backSucceed succeed;

	public void setBack(backSucceed succeed) {
		this.succeed = succeed;
	}

	public interface backSucceed {
		void succeed();

		void fail();
	}
}
