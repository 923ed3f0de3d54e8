/*
 * Runs the sign-in screen. It checks the typed account and password, then sends them through a
 * LoginEngine. On success it saves the returned user through SPUtil and the UserDao table.
 * initActivity builds the views before initData creates the engines, the Gson parser and the DAO
 * that the callbacks use. A successful response starts a device request, stores the user,
 * broadcasts a refresh action and closes the screen; any failure calls failLogin and shows the
 * message. Touching anything outside the two text boxes hides the keyboard and makes the boxes
 * unfocusable until they are clicked again.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.GlobelValue;
import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.net.LoginEngine;
import com.velranor.badianhou_android.net.UserDeviceEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	private EditText etName;
	private EditText etPass;
	private TextView tvRegister;
	private TextView tvForgetpass;
	private ImageView showPass;
	/**
	 * Whether the password is shown as plain text; initData sets it to false, so the first toggle
	 * click switches to visible text.
	 */
	private boolean isShowPass;
	private LoginEngine mLoginEngine;
	private UserDeviceEngine mUserDeviceEngine;
	/**
	 * Kept from the last login attempt so the success callback can save the password that was
	 * actually sent.
	 */
	private String username;
	private String userpass;
	private View vName;
	private View vPass;
	private Gson gson;
	private UserDao userDao;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		initStatus();
		initView();
		initData();
	}
	@Override
	protected void initView() {
		etName = (EditText) findViewById(R.id.et_name);
		// Turns focusability back on after the outside-touch handler from setupUI has removed it,
		// so a click makes the box editable again; the password box gets the same listener.
		etName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.requestFocus();
			}
		});
		etPass = (EditText) findViewById(R.id.et_pass);
		etPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etPass.setFocusable(true);
				etPass.setFocusableInTouchMode(true);
				etPass.requestFocus();
			}
		});
		// Swaps the separator line under each box between the focused and plain drawables as focus
		// moves.
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					vName.setBackgroundResource(R.drawable.login_separator_focus_line);
				}else{
					vName.setBackgroundResource(R.drawable.login_separator_line);
				}
			}
		});
		etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					vPass.setBackgroundResource(R.drawable.login_separator_focus_line);
				}else{
					vPass.setBackgroundResource(R.drawable.login_separator_line);
				}
			}
		});
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The login screen is finished when moving to registration, while the
				// forgot-password path leaves it open.
				IntentUtil.showRegisterActivity(mActivity);
				 LoginActivity.this.finish();
			}
		});
		tvForgetpass = (TextView) findViewById(R.id.tv_forgetpass);
		tvForgetpass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.showForgetPassActivity(mActivity);
			}
		});
		showPass = (ImageView) findViewById(R.id.show_pass);
		showPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles between the visible and masked password variations, each combined with
				// the plain text class, and swaps the icon to match.
				if(!isShowPass){
					etPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					showPass.setImageResource(R.drawable.icon_showpass);
					isShowPass = true;
				}else{
					etPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					showPass.setImageResource(R.drawable.icon_pass);
					isShowPass = false;
				}
				
				// Moves the cursor back to the end of the text, since changing the input type can
				// reset the selection.
				CharSequence text = etPass.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		vName = findViewById(R.id.v_name);
		vPass = findViewById(R.id.v_pass);
		// Applies the keyboard-hiding touch handler to every non-EditText view under the content
		// layout.
		setupUI(findViewById(R.id.ll_content));
	}
	@Override
	protected void initData() {
		mLoginEngine = new LoginEngine(){

			@Override
			public void onEngineComplete(String jsonString) {
				// The loading dialog is dismissed before the result is checked, so it closes on
				// both success and failure.
				String resultMsg = verifyResult(jsonString);
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						// The device request is started before parsing, so it still runs if
						// parsing then throws and the login is reported as failed.
						mUserDeviceEngine.execute(GlobelValue.registration_id);
						parserData(jsonString);
						Intent in = new Intent();
						// Sent after parserData has called finish; finish only schedules the
						// close, so the broadcast still goes out.
						in.setAction("com.visionet.refreshanswerlist");
						mActivity.sendBroadcast(in);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				// Reached on any non-success result, or on a JSON parse failure, where resultMsg
				// has been replaced with the parse-error text.
				UserInfoUtil.getInstance().failLogin();
				ToastUtil.getInstance().showShort(resultMsg);
			}
			
			// Reads userName and accountId from the result object. Saves them, the typed password
			// and the raw result JSON through SPUtil, merges the user into the local table, then
			// calls succeedLogin and closes the screen.
			private void parserData(String jsonString) throws JSONException {
					JSONObject o = new JSONObject(jsonString);
					JSONObject jb = o.getJSONObject("result");
					String userName = jb.getString("userName");
					String accountId = jb.getString("accountId");
					SPUtil.getInstance().saveUserUid(accountId);
					SPUtil.getInstance().saveUserName(userName);
					SPUtil.getInstance().saveUserPass(userpass);
					SPUtil.getInstance().saveUserInfo(jb.toString());
					UserBean user = gson.fromJson(jb.toString(), UserBean.class);
					// If a row already exists for this account, only avatar, full name, expiry and
					// roles are refreshed, so its other stored fields are kept; otherwise the
					// parsed bean is saved as it is.
					UserBean dateuser = userDao.getUserBean(accountId);
					if(dateuser != null){
						dateuser.setAvatarUrl(user.getAvatarUrl());
						dateuser.setFullname(user.getFullname());
						dateuser.setExpires(user.getExpires());
						// Joins the roles with commas and no trailing separator: ["admin", "user"]
						// gives "admin,user", and an empty array leaves an empty string.
						String roles = "";
						for(int i=0; i<user.getRoles().length;i++){
							if(i== user.getRoles().length-1){
								roles += user.getRoles()[i];
							}else{
								roles += user.getRoles()[i]+",";
							}
						}
						dateuser.setRoless(roles);
						userDao.createOrUpdate(dateuser);
					}else{
						userDao.createOrUpdate(user);
					}
					UserInfoUtil.getInstance().succeedLogin();
					ToastUtil.getInstance().showShort("登录成功");
					LoginActivity.this.finish();
			}
		};
		mUserDeviceEngine =new UserDeviceEngine(mActivity){

			@Override
			public void onEngineComplete(String jsonString) {
				String resultMsg = verifyResult(jsonString);
				try {
					// A successful device request is silent; only failures reach the toast.
					if(RESULT_SUCCEED.equals(resultMsg)){
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		gson = new Gson();
		userDao = new UserDao(mActivity);
		isShowPass = false;
	}
	/**
	 * Checks the inputs in order and stops at the first failure: empty account, empty password,
	 * password shorter than six characters, then any space. For example "abc12" fails the length
	 * check, while "abc 12" passes it and fails the space check. Only when every check passes is
	 * the loading dialog shown and the request sent.
	 */
	public void login(View view){
		username = etName.getText().toString();
		userpass = etPass.getText().toString();
		if("".equals(username)){
			ToastUtil.getInstance().showShort("手机号或者邮箱不能为空");
		}else if("".equals(userpass)){
			ToastUtil.getInstance().showShort("密码不能为空");
		}else if(userpass.length() < 6){
			ToastUtil.getInstance().showShort("密码长度不能少于6位");
		}else if(userpass.contains(" ")){
			ToastUtil.getInstance().showShort("密码中不能有空格");
		}else{
			showLoading("正在登录....");
			mLoginEngine.execute(username, userpass);
		}
	}
	/**
	 * Walks the view tree depth first from the given root.
	 */
	public void setupUI(View view) {

	    //Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText)) {
	    	
	        view.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                closeInputMethod();
	                // Both boxes lose focusability so that tapping blank space really takes focus
	                // away from them; their click listeners turn it back on.
	                etName.setFocusable(false);
					etPass.setFocusable(false);
	                // Returning false leaves the touch event unconsumed, so the touched view still
	                // handles it normally.
	                return false;
	            }
	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {

	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	            View innerView = ((ViewGroup) view).getChildAt(i);

	            setupUI(innerView);
	        }
	    }
	}

}
