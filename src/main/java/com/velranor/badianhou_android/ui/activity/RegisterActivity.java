/*
 * Drives a phone-number registration screen. The selected country (bean) comes from FormatUtil's
 * list and is replaced when an ACTION_COUNTRY broadcast carries a new list position. Its coding is
 * sent with both the code request and the hand-off. Requesting a code starts a one-second Timer,
 * whose background ticks are posted to a main-thread Handler that counts time down from 60 and
 * then re-enables the button. Submitting validates the inputs and asks VerifyPasswordEngine to
 * check phone and code; on success it opens the profile-completion screen with password, country
 * code, phone and code. initView runs before initData, so the listeners it sets rely on fields
 * that initData fills.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CountryBean;
import com.velranor.badianhou_android.net.GetVerificationCodeEngine;
import com.velranor.badianhou_android.net.VerifyPasswordEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements OnFocusChangeListener{

	private ImageView btnCountry;// 选择国家
	private TextView tvClickGain;// 获取验证码
	private TextView immediatelyLogin;// 立即登录
	private EditText etName;// 手机号
	private EditText authCode;// 手机验证码
	private EditText etPass;// 密码
	private TextView tvNumber;// 国家标号
	private ImageView showPass;// 是否显示密码

	private boolean isShowPass;// 是否显示密码
	/**
	 * True from startTimer until stopTimer; while set, taps on the get-code button are ignored, so
	 * no second request or timer starts.
	 */
	private boolean isGain;// 是否处在获取验证码的状态

	/**
	 * Seconds left in the countdown; volatile because the Timer thread reads it while the Handler
	 * on the main thread changes it.
	 */
	private volatile int time = 60;
	///////////////////////// 定时器//////////////////////////////
	private Timer timer;
	private TimerTask task;
	private Handler handler;
	/**
	 * Last message sent by the timer task, kept so stopTimer can remove pending messages of its
	 * kind.
	 */
	private Message msg;
	/////////////////////////////////////////////////////////////
	private List<CountryBean> list;
	/**
	 * Currently chosen country; null until initData takes the first list entry.
	 */
	private CountryBean bean;
	private CountryBroadcastReceiver receiver;
	
	/***************************网络****************************************/
	private GetVerificationCodeEngine mGetVerificationCodeEngine;// 点击获取验证码的网络请求
	private VerifyPasswordEngine mVerifyPasswordEngine;// 点击下一步的网络请求
	/***********************************************************************/
	
	private View vName;
	private View vAuth;
	private View vPass;
	/***********************颜色**************************/
	int white;
	int gray;
	/*************************************************/
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		btnCountry = (ImageView) findViewById(R.id.btn_country);
		btnCountry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the country picker with the current country's coding and name.
				IntentUtil.showCountryActivity(mActivity, bean.getCoding(), bean.getName());
			}
		});
		
		tvClickGain = (TextView) findViewById(R.id.tv_click_gain);
		tvClickGain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Example: "1380013800" has 10 characters, so the 11-digit toast is shown and no
				// request is sent. Only the length is checked, not that every character is a
				// digit.
				if(!isGain){
					String name = etName.getText().toString();
					if("".equals(name)){
						ToastUtil.getInstance().showShort("手机号不能为空");
					}else if(name.length() != 11){
						ToastUtil.getInstance().showShort("请输入11位手机号码");
					}else{
						showLoading("验证码获取中...");
						// The loading dialog shown here is dismissed in onEngineComplete; the
						// countdown starts only after the server reports success.
						mGetVerificationCodeEngine.execute(name,bean.getCoding(), true);
					}
				}
			}
		});
		
		immediatelyLogin = (TextView)findViewById(R.id.tv_immediately_login);
		immediatelyLogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				login();
			}
		});
		
		tvNumber = (TextView)findViewById(R.id.tv_number);
		tvNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.showCountryActivity(mActivity, bean.getCoding(), bean.getName());
			}
		});
		
		etName = (EditText)findViewById(R.id.et_name);
		etName.setOnFocusChangeListener(this);
		etName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// setupUI makes the fields unfocusable when other views are touched, so each click
				// restores focusability before asking for focus.
				etName.setFocusable(true);
				etName.setFocusableInTouchMode(true);
				etName.requestFocus();
			}
		});
		
		authCode = (EditText)findViewById(R.id.auth_code);
		authCode.setOnFocusChangeListener(this);
		authCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				authCode.setFocusable(true);
				authCode.setFocusableInTouchMode(true);
				authCode.requestFocus();
			}
		});
		
		etPass = (EditText)findViewById(R.id.et_pass);
		etPass.setOnFocusChangeListener(this);
		etPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				etPass.setFocusable(true);
				etPass.setFocusableInTouchMode(true);
				etPass.requestFocus();
			}
		});
		
		showPass = (ImageView)findViewById(R.id.show_pass);
		showPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // 判断点击图片的时候密码框中的密码是否可见
		        if (isShowPass == false) {
		            // 当点击图片的时候，显示密码
		        	etPass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		        	showPass.setImageResource(R.drawable.icon_showpass);
		            isShowPass = true;
		        } else {
		            // 当点击图片的时候，隐藏密码
		        	etPass.setInputType(InputType.TYPE_CLASS_TEXT
		                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		            isShowPass = false;
		            showPass.setImageResource(R.drawable.icon_pass);
		        }
		        // Changing the input type can move the cursor, so it is put back at the end of the
		        // text.
		        CharSequence text = etPass.getText();
		        if (text instanceof Spannable) {
		            Spannable spanText = (Spannable) text;
		            Selection.setSelection(spanText, text.length());
		        }
			}
		});
		
		vName = findViewById(R.id.v_name);
		
		vAuth = findViewById(R.id.v_auth);
		
		vPass = findViewById(R.id.v_pass);
		
		// ////////////////隐藏键盘///////////////////////////////////
				setupUI(findViewById(R.id.ll_content));
	}

	@Override
	protected void initData() {
		mGetVerificationCodeEngine = new GetVerificationCodeEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				// verifyResult turns the raw response into either RESULT_SUCCEED or a message that
				// is shown to the user as is.
				String resultMsg = this.verifyResult(result);
				
				dismissLoading();
				
				try {
	                if (RESULT_SUCCEED.equals(resultMsg)) {
	                	ToastUtil.getInstance().showShort("验证码已发出，请查收");
	                	startTimer();
	                } else {
	                	ToastUtil.getInstance().showShort(resultMsg);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                ToastUtil.getInstance().showShort("数据解析失败");
	            }
			}
		};
		
		mVerifyPasswordEngine = new VerifyPasswordEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = this.verifyResult(result);
				
				dismissLoading();
				
				try {
	                if (RESULT_SUCCEED.equals(resultMsg)) {
	                	// Fields are read again when the response arrives, so edits made while the
	                	// request was pending are what gets passed on.
	                	String phoneNumber = etName.getText().toString();
	                	String password = etPass.getText().toString();
	                	String code = authCode.getText().toString();
	                	IntentUtil.showPerfectInfoActivity(RegisterActivity.this.mActivity, password, bean.getCoding(), phoneNumber, code);
	                } else {
	                	ToastUtil.getInstance().showShort(resultMsg);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                ToastUtil.getInstance().showShort("数据解析失败");
	            }
			}
		};
		
		// Overwrites the three values saved for the profile step each time this screen is set up.
		SPUtil.getInstance().savePerfectInfoAvatarurl("");// 暂存完善信息头像地址
		SPUtil.getInstance().savePerfectInfoName("");// 暂存完善信息昵称
		SPUtil.getInstance().savePerfectInfoMail("");// 暂存完善信息邮箱
		
		isShowPass = false;
		
		white = getResources().getColor(R.color.white);
		gray = getResources().getColor(R.color.gray);
		
		// Bound to the main thread that built it, so view updates from timer ticks happen here
		// instead of on the Timer thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// what 1 is a tick: time stops decreasing at 1 and is shown with two digits,
					// e.g. 9 becomes "09秒".
					if (time > 1) time --;
					if(time > 9){
						tvClickGain.setText(String.valueOf(time) + "秒");
					}else{
						tvClickGain.setText("0"+String.valueOf(time) + "秒");
					}
					break;
				// what 2 is sent when the task sees time == 1: the counter is reset to 60, the
				// button reads "重新获取" and stopTimer clears isGain so a code can be requested
				// again. Trace: starting at 60, the first tick at 0 ms shows "59秒"; after the tick
				// that shows "01秒", the next tick ends the countdown.
				case 2:
					time = 60;
					tvClickGain.setText("重新获取");
					stopTimer();
					break;
				default:
					break;
				}
			}
		};
		
		list = FormatUtil.getCountryList();
		// Defaults to the first country in FormatUtil's list.
		bean = list.get(0);
		
		// 接收点击国家跳转的受广播
		receiver = new CountryBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_COUNTRY");

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	public void startTimer() {
		// Guarded by timer so a repeated call while counting does nothing; the task is built
		// lazily and discarded by stopTimer.
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {
					public void run() {
						// Decides tick or finish from time on this thread; the Handler makes the
						// actual change later.
						if (msg == null) {
							msg = new Message();
						} else {
							msg = Message.obtain();
						}
						if (time == 1) {
							msg.what = 2;
						} else {
							msg.what = 1;
						}
						handler.sendMessage(msg);
					}
				};
			}

			timer = new Timer(true);
			// Daemon timer firing at once and then every 1000 ms.
			timer.schedule(task, 0, 1000); // 毫秒

			isGain = true;
		}
	}

	public void stopTimer() {
		// 停止Timer，并将timer,task置为空
		if (timer != null) {
			// Cancels task and timer and drops their references so startTimer can create fresh
			// ones; does nothing if no timer is running.
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			// Removes queued messages with the last sent what only.
			if (msg != null) handler.removeMessages(msg.what);
			isGain = false;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure. For example, password "abc 1234" passes
	 * both length limits (8 characters) and is rejected for its space. The password is not sent
	 * here; it is passed on only after the code is verified.
	 */
	public void submit(View view) {
		
		// 判空
		String phone = etName.getText().toString();
		String verifyCode = authCode.getText().toString();
		String password = etPass.getText().toString();
		
		if ("".equals(phone)) {
			ToastUtil.getInstance().showShort("手机号不能为空");
			return;
		} else if ("".equals(verifyCode)) {
			ToastUtil.getInstance().showShort("手机验证码不能为空");
			return;
		} else if (password.length() < 6) {
			ToastUtil.getInstance().showShort("密码长度不能少于6位");
			return ;
		} else if (password.length() > 20) {
			ToastUtil.getInstance().showShort("密码长度不能大于20位");
			return ;
		} else if (password.contains(" ")) {
			ToastUtil.getInstance().showShort("密码中不能有空格");
			return ;
		}
		
		showLoading("正在提交...");
		mVerifyPasswordEngine.execute(phone, verifyCode);
	}
	
	private void login() {
		IntentUtil.showLoginActivity(mActivity);
		finish();
	}
	
	private class CountryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "ACTION_COUNTRY".equals(intent.getAction())) {
				// A missing extra gives position 0; positions outside the list are ignored and the
				// current choice is kept.
				int position = intent.getIntExtra("position", 0);
				if (list == null || position < 0 || position >= list.size()) {
					return;
				}
				bean = list.get(position);
				upDateCountry();
			}
		}
	}
	
	private void upDateCountry() {
		// bean.getId() is used as a drawable resource for the country button.
		btnCountry.setImageResource(bean.getId());
		tvNumber.setText(bean.getCoding());
	}
	/**
	 * Walks the view tree and gives every non-EditText view a touch listener that hides the
	 * keyboard and takes focusability from the three fields. Returning false leaves the touch to
	 * be handled normally.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					closeInputMethod();
					etName.setFocusable(false);
					etPass.setFocusable(false);
					authCode.setFocusable(false);
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		// Highlights the separator line under whichever of the three fields gains focus and
		// restores it when focus is lost.
		int id = arg0.getId();
		switch (id) {
		case R.id.et_name:
			if(arg1){
				vName.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				vName.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		case R.id.auth_code:
			if(arg1){
				vAuth.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				vAuth.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		case R.id.et_pass:
			if(arg1){
				vPass.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				vPass.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);

		// Stops the countdown and drops any queued ticks so none update views after the screen is
		// destroyed.
		stopTimer();
		handler.removeCallbacksAndMessages(null);
	}
}
