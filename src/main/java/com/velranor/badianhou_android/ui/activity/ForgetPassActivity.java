/*
 * Runs the forgotten-password screen. The user picks a country dialing code, enters an 11-digit
 * phone number, asks for a verification code, then submits the number and code to get a reset code
 * for the next screen. initView wires the views and initData builds the two request engines, the
 * countdown handler, the default country and a broadcast receiver, so initView must run first. A
 * successful code request starts a Timer whose task posts one message per second to the handler,
 * which updates the countdown label on the UI thread; isGain blocks new code requests until
 * stopTimer clears it.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.CountryBean;
import com.velranor.badianhou_android.net.ChangePasswordCodeEngine;
import com.velranor.badianhou_android.net.GetVerificationCodeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.FormatUtil;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：忘记密码
 */
public class ForgetPassActivity extends BaseActivity implements View.OnFocusChangeListener {

    //定时器
    private TimerTask task;
    /**
     * timer and task are created in startTimer and set back to null in stopTimer, so both are null
     * whenever no countdown runs.
     */
    private Timer timer;
    private Message msg;
    private Handler handler;
    /**
     * Seconds left in the countdown. The handler writes it on the UI thread and the timer task
     * reads it on the Timer thread, hence volatile. It runs from 60 down to 1 and is reset to 60
     * when the countdown ends.
     */
    private volatile int time = 60;
    //判断是否倒计时中
    private boolean isGain = false;

    //国家图标
    private ImageView btnCountry;
    //国家国际电话号码
    private TextView tvNumber;
    /**
     * tvClickGain is both the request button and the countdown label.
     */
    private TextView tvClickGain;
    private EditText etName;
    private EditText authCode;
    //获取验证码接口
    private GetVerificationCodeEngine mGetVerificationCodeEngine;
    //修改密码接口
    private ChangePasswordCodeEngine mChangePasswordCodeEngine;
    //输入框下划线
    private View vName;
    private View vAuth;

    /**
     * list holds the countries from FormatUtil.getCountryList. bean is the selected entry; it
     * supplies the dialing code sent with the code request and is replaced by index when a country
     * broadcast arrives.
     */
    private CountryBroadcastReceiver receiver;
    private List<CountryBean> list;
    private CountryBean bean;

    int white;
    int gray;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgetpass);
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
                // Opens the country screen with the current code and name. A new selection is
                // applied only when an ACTION_COUNTRY broadcast reaches the receiver registered in
                // initData.
                IntentUtil.showCountryActivity(mActivity, bean.getCoding(), bean.getName());
            }
        });

        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showCountryActivity(mActivity, bean.getCoding(), bean.getName());
            }
        });

        tvClickGain = (TextView) findViewById(R.id.tv_click_gain);
        tvClickGain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a countdown are ignored, so no second code is requested until
                // stopTimer clears isGain.
                if (!isGain) {
                    String name = etName.getText().toString();
                    if ("".equals(name)) {
                        ToastUtil.getInstance().showShort("手机号不能为空");
                    } else if (name.length() != 11) {
                        ToastUtil.getInstance().showShort("请输入11位手机号码");
                    } else {
                        // The loading dialog is closed in onEngineComplete, on success and on
                        // failure alike.
                        showLoading("获取验证码中...");
                        mGetVerificationCodeEngine.execute(name, bean.getCoding(),false);
                    }
                }
            }
        });

        etName = (EditText) findViewById(R.id.et_name);
        etName.setOnFocusChangeListener(this);
        etName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setupUI makes both fields non-focusable on any outside touch, so a click must
                // restore focusability first, or requestFocus would fail.
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();
            }
        });

        authCode = (EditText) findViewById(R.id.auth_code);
        authCode.setOnFocusChangeListener(this);
        authCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCode.setFocusable(true);
                authCode.setFocusableInTouchMode(true);
                authCode.requestFocus();
            }
        });

        vName = findViewById(R.id.v_name);
        vAuth = findViewById(R.id.v_auth);

        // Touch handling is installed on the content tree only after both fields are found,
        // because the touch listener uses etName and authCode.
        setupUI(findViewById(R.id.ll_content));

    }


    @Override
    protected void initData() {

        //接口实例化
        mGetVerificationCodeEngine = new GetVerificationCodeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                // Any string from verifyResult other than RESULT_SUCCEED is shown to the user as
                // the error text.
                String resultMsg = verifyResult(result);
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        ToastUtil.getInstance().showShort("验证码已发出,请查收");
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the button free for another try.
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

        mChangePasswordCodeEngine = new ChangePasswordCodeEngine(mActivity) {
            @Override
            public void onEngineComplete(String result) {
                String resultMsg = verifyResult(result);
                dismissLoading();
                try {
                    if (RESULT_SUCCEED.equals(resultMsg)) {
                        // On success the response is parsed again to read its result field, which
                        // is the reset code passed to the next screen. A missing field throws
                        // JSONException and shows the parse-failure toast.
                        JSONObject json = new JSONObject(result);
                        String resetCode = json.getString("result");
                        IntentUtil.showResetPassActivity(mActivity, resetCode);
                    } else {
                        ToastUtil.getInstance().showShort(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showShort("数据解析失败");
                }
            }
        };

        white = getResources().getColor(R.color.white);
        gray = getResources().getColor(R.color.gray);

        // The handler is created here on the UI thread, so handleMessage runs there and may touch
        // views even though the messages come from the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://倒计时
                        // what 1 is a tick. time drops by one but never below 1, then is shown
                        // with two digits. For example, 60 becomes 59 and shows 59秒, and 10
                        // becomes 9 and shows 09秒.
                        if (time > 1) time--;
                        if (time > 9) {
                            tvClickGain.setText(String.valueOf(time) + "秒");
                        } else {
                            tvClickGain.setText("0" + String.valueOf(time) + "秒");
                        }
                        break;

                    // what 2 arrives on the tick after time reached 1, so the label shows 59秒 down
                    // to 01秒 and then 重新获取. Resetting time before stopTimer lets the next
                    // startTimer count from 60 again.
                    case 2://倒计时结束，恢复
                        time = 60;
                        tvClickGain.setText("重新获取");
                        stopTimer();
                        break;
                }

            }
        };

        list = FormatUtil.getCountryList();
        // The first country in the list is the default until another is picked.
        bean = list.get(0);

        receiver = new CountryBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COUNTRY");
        // Registered here and unregistered in onDestroy, so it keeps receiving while the activity
        // is in the background.
        registerReceiver(receiver, filter);
    }


    /**
     * 设置触摸
     */
    public void setupUI(View view) {
        //输入框不作触摸标志监听
        if (!(view instanceof EditText)) {

            // Every non-EditText view in the tree gets this listener, so a touch outside the
            // fields hides the keyboard and makes both fields non-focusable. Returning false
            // leaves the touch to the view's usual handling, so buttons still get their clicks.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // 隐藏键盘
                    closeInputMethod();
                    etName.setFocusable(false);
                    authCode.setFocusable(false);
                    return false;
                }

            });
        }

        //如果是布局，则遍历寻找其内部的子控件
        if (view instanceof ViewGroup) {

            // The recursion covers views at any depth. EditTexts inside groups are still visited
            // but are skipped by the check above.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Applies a country chosen elsewhere. The position extra indexes list and defaults to 0, the
     * first country, when absent.
     */
    private class CountryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("ACTION_COUNTRY".equals(intent.getAction())) {
                    int position = intent.getIntExtra("position", 0);
                    bean = list.get(position);
                    upDateCountry();
                }
            }
        }
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Does nothing while a countdown runs, so a repeated success callback cannot start a
        // second Timer.
        if (timer == null) {
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick creates a Message directly and later ticks take one from
                        // the pool. Each is stored in the shared msg field so stopTimer can read
                        // its what.
                        if (msg == null) {
                            msg = new Message();
                        } else {
                            msg = Message.obtain();
                        }
                        // At time 1 the handler has already shown 01秒, so this tick asks for the
                        // reset instead of another decrement.
                        if (time == 1) {
                            msg.what = 2;
                        } else {
                            msg.what = 1;
                        }
                        handler.sendMessage(msg);
                    }
                };
            }
            // The daemon Timer runs the task at once and then every 1000 ms on its own thread.
            timer = new Timer(true);
            timer.schedule(task, 0, 1000);
            isGain = true;
        }
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        if (timer != null) {
            // A cancelled TimerTask or Timer cannot be scheduled again, so both are dropped here
            // and startTimer builds them anew.
            task.cancel();
            task = null;
            timer.cancel();
            timer.purge();
            timer = null;
            // Called from case 2 and onDestroy; msg is null only before the first tick. Pending
            // messages of the last sent type are dropped.
            if (msg != null) handler.removeMessages(msg.what);
            isGain = false;
        }
    }

    /**
     * 下一步
     */
    public void next(View view) {
        // Only emptiness is checked here; the server verifies the number and code.
        String phoneNumber = etName.getText().toString();
        String code = authCode.getText().toString();
        if ("".equals(phoneNumber)) {
            ToastUtil.getInstance().showShort("手机号不能为空");
        } else if ("".equals(code)) {
            ToastUtil.getInstance().showShort("验证码不能为空");
        } else {
            showLoading("验证码验证中...");
            mChangePasswordCodeEngine.execute(phoneNumber, code);
        }
    }

    /**
     * 更新控件
     */
    private void upDateCountry() {
        // bean.getId() is used as the drawable resource for the country icon.
        btnCountry.setImageResource(bean.getId());
        tvNumber.setText(bean.getCoding());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both fields share this listener. The underline of the field that gains focus switches to
        // the focus drawable and switches back when focus leaves.
        switch (v.getId()) {
            case R.id.et_name:
                if (hasFocus) {
                    vName.setBackgroundResource(R.drawable.login_separator_focus_line);
                } else {
                    vName.setBackgroundResource(R.drawable.login_separator_line);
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister matches registerReceiver in initData. stopTimer ends the Timer thread,
        // and removeCallbacksAndMessages then drops any tick already queued, so no message reaches
        // the handler after destruction.
        unregisterReceiver(receiver);
        stopTimer();
        handler.removeCallbacksAndMessages(null);
    }
}
