/*
 * Changes the user's phone number in two steps: first the user requests an SMS verification code
 * for the typed number, then submits the number, the code and the selected country code through
 * ChangePhoneEngine. A successful code request starts a one-second Timer whose TimerTask posts
 * messages to a main-thread Handler. The Handler counts the request button down from 60 and then
 * restores it, and the isGain flag blocks new requests while the countdown runs. The selected
 * country is held in bean; it starts as the first entry of FormatUtil's list and is replaced when
 * an "ACTION_COUNTRY" broadcast carries a valid list position. On success the new number goes back
 * to the caller with result code 11 under "newphone".
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CountryBean;
import com.velranor.badianhou_android.net.ChangePhoneEngine;
import com.velranor.badianhou_android.net.GetVerificationCodeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更改手机号
 * 
 */
public class ChangePhoneActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private EditText etName, authCode;
	private View vNmae, vAuth;
	private TextView tvClickGain, tvNumber;
	private Handler handler;
	private Message msg;
	private Timer timer;
	private TimerTask task;
	/**
	 * Countdown seconds; the main thread writes them and the timer thread reads them, hence
	 * volatile.
	 */
	private volatile int time = 60;
	private CountryBroadcastReceiver receiver;
	private List<CountryBean> list;
	private CountryBean bean;
	private ImageView btnCountry;
	/**
	 * True from startTimer until stopTimer, that is, while the countdown runs.
	 */
	private boolean isGain = false;
	int white, gray;
	private GetVerificationCodeEngine mGetVerificationCodeEngine;
	private ChangePhoneEngine changePhoneEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_phone);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		btnCountry = (ImageView) findViewById(R.id.btn_country);
		btnCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the country picker with the current country's code and name.
				IntentUtil.showCountryActivity(mActivity, bean.getCoding(),
						bean.getName());
			}
		});
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvClickGain = (TextView) findViewById(R.id.tv_click_gain);
		tvClickGain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isGain) {
					return;
				}
				String username = etName.getText().toString();
				if ("".equals(username)) {
					ToastUtil.getInstance().showShort("手机号不能为空");
					return;
				}
				// Only exactly 11 characters pass; this check does not test whether they are
				// digits.
				if (username.length() != 11) {
					ToastUtil.getInstance().showShort("请输入11位手机号码");
					return;
				}
				showLoading("获取验证码中...");
				mGetVerificationCodeEngine.execute(username,
						bean.getCoding(), false);
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
		etName.setOnFocusChangeListener(this);
		authCode = (EditText) findViewById(R.id.auth_code);
		authCode.setOnFocusChangeListener(this);

		vNmae = findViewById(R.id.v_name);
		vAuth = findViewById(R.id.v_auth);
	}

	@Override
	protected void initData() {
		mGetVerificationCodeEngine = new GetVerificationCodeEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// Dismissed before the result check so the dialog closes on both success and
				// failure; any non-success message from verifyResult becomes the toast text.
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance()
								.showShort("验证码已发出，请查收");
						// The countdown starts only on success, so a failed request leaves the
						// button usable.
						startTimer();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};

		white = getResources().getColor(R.color.white);
		gray = getResources().getColor(R.color.gray);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Example: the first tick lowers 60 to 59 and shows "59秒", and single digits
					// get a leading zero, so 2 becomes "01秒". The floor of 1 keeps the display
					// from reaching zero, because the timer thread sends code 2 on the tick where
					// time is 1.
					if (time > 1) time--;
					if (time > 9) {
						tvClickGain.setText(String.valueOf(time) + "秒");
					} else {
						tvClickGain.setText("0" + String.valueOf(time) + "秒");
					}
					break;
				case 2:
					// Reset to 60 before stopTimer so the next request counts down from the start.
					time = 60;
					tvClickGain.setText(getString(R.string.click_gain));
					stopTimer();
					break;
				}
			}
		};
		list = FormatUtil.getCountryList();
		// Needs a non-empty country list; its first entry is the default country.
		bean = list.get(0);
		receiver = new CountryBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_COUNTRY");
		// Registered here and unregistered in onDestroy; without the matching unregister the
		// receiver would leak.
		registerReceiver(receiver, filter);

		changePhoneEngine = new ChangePhoneEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				if (RESULT_SUCCEED.equals(resultMsg)) {
					ToastUtil.getInstance().showShort("更改成功");
					dismissLoading();
					Intent data = new Intent();
					data.putExtra("newphone", etName.getText().toString());
					setResult(11, data);
					IntentUtil.finish(mActivity);
				} else {
					ToastUtil.getInstance().showShort("更改失败");
					dismissLoading();
				}
			}
		};
	}

	/**
	 * 开始计时
	 */
	public void startTimer() {
		// The null check stops a second call during a countdown from scheduling another timer.
		if (timer == null) {
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// A message that has been sent cannot be sent again, so each tick gets a
						// fresh one: new Message the first time, Message.obtain afterwards.
						if (null == msg) {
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
			// Daemon timer with the first tick immediately, then one every 1000 ms.
			timer = new Timer(true);
			timer.schedule(task, 0, 1000);
			isGain = true;
		}
	}

	/**
	 * 停止定时
	 */
	public void stopTimer() {
		if (timer != null) {
			task.cancel();
			task = null;
			timer.cancel();
			timer.purge();
			timer = null;
			// Drops any queued tick carrying the last sent code, so a stale message does not
			// change the display after stopping.
			if (msg != null) handler.removeMessages(msg.what);
			isGain = false;
		}
	}

	/**
	 * 点击提交更改
	 */
	public void next(View v) {
		// Checks only that both fields are non-empty. The country code sent is the text of
		// tvNumber, which upDateCountry keeps in step with bean.
		String phoneNumber = etName.getText().toString();
		String authCodeCur = authCode.getText().toString();
		if ("".equals(phoneNumber)) {
			ToastUtil.getInstance().showShort("手机号不能为空");
			return;
		}
		if ("".equals(authCodeCur)) {
			ToastUtil.getInstance().showShort("验证码不能为空");
			return;
		}

		showLoading("更改中..");
		changePhoneEngine.execute(tvNumber.getText().toString(), phoneNumber, authCodeCur);
	}

	/**
	 * 更新国家
	 */
	private void upDateCountry() {
		// bean.getId() is used directly as an image resource id.
		btnCountry.setImageResource(bean.getId());
		tvNumber.setText(bean.getCoding());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps the underline beneath a field to the focus drawable when it gains focus and back
		// when it loses focus.
		switch (v.getId()) {
		case R.id.et_name:
			if (hasFocus) {
				vNmae.setBackgroundResource(R.drawable.login_separator_focus_line);
			} else {
				vNmae.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		case R.id.auth_code:
			if (hasFocus) {
				vAuth.setBackgroundResource(R.drawable.login_separator_focus_line);
			} else {
				vAuth.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		}
	}

	/**
	 * 国家切换广播
	 * 
	 */
	private class CountryBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& "ACTION_COUNTRY".equals(intent.getAction())) {
				// A missing extra defaults to 0, and out-of-range positions are ignored, so bean
				// never points outside the list.
				int position = intent.getIntExtra("position", 0);
				if (list == null || position < 0 || position >= list.size()) {
					return;
				}
				bean = list.get(position);
				upDateCountry();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The receiver must be unregistered exactly once. Stopping the timer and clearing the
		// handler queue keep further ticks from reaching the destroyed views.
		unregisterReceiver(receiver);
		stopTimer();
		handler.removeCallbacksAndMessages(null);
	}

}
