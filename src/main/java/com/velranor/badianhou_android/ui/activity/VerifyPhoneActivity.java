/*
 * Lets the user pick a country code, request an SMS verification code for an 11-digit phone
 * number, and then submit the number with the received code. Tapping the request label calls
 * GetVerificationCodeEngine. On success, startTimer schedules a one-second TimerTask whose
 * messages the main-thread Handler turns into a countdown on that same label, and the isGain flag
 * blocks further requests until stopTimer clears it. The next handler sends the number and code
 * through ChangePasswordCodeEngine. The country choice comes back from the picker as an
 * "ACTION_COUNTRY" broadcast carrying an index into the list loaded in initData.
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

public class VerifyPhoneActivity extends BaseActivity implements View.OnFocusChangeListener{
	private ImageView btnCountry;
	private TextView tvNumber;
	private TextView tvClickGain;
	private EditText etName;
	private EditText authCode;
	private View vName;
	private View vAuth;
	/**
	 * Colours resolved once in initData and applied to the input fields by onFocusChange.
	 */
	int white;
	int gray;
	private CountryBean bean;
	private Handler handler;
    private TimerTask task;
    private Timer timer;
    /**
     * Seconds left in the countdown. The handler writes it on the main thread and the task reads
     * it on the timer thread, so volatile makes each change visible across the two threads.
     */
    private volatile int time = 60;
    /**
     * Message the timer task fills and sends on each tick; stopTimer uses its what code to drop
     * messages still queued.
     */
    private Message msg;
    /**
     * True while a countdown runs; the request label's click handler ignores taps while it is set.
     */
    private boolean isGain = false;
    private GetVerificationCodeEngine mGetVerificationCodeEngine;
    private ChangePasswordCodeEngine mChangePasswordCodeEngine;
    /**
     * Country options from FormatUtil. Broadcast positions index into this list, and bean is
     * always one of its entries.
     */
    private List<CountryBean> list;
    private CountryBroadcastReceiver receiver;
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verify_phone);
		initStatus();
		// initView must run before initData, because the handler and receiver created there write
		// to the views looked up here.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		btnCountry=(ImageView)findViewById(R.id.btn_country);
		btnCountry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current coding and name so the picker knows the selected country.
				// bean is set by initData, which runs before any click can arrive.
				IntentUtil.showCountryActivity(mActivity,bean.getCoding(),bean.getName());
			}
		});
		tvNumber=(TextView)findViewById(R.id.tv_number);
		tvClickGain=(TextView)findViewById(R.id.tv_click_gain);
		tvClickGain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isGain){
					String name=etName.getText().toString();
					if("".equals(name)){
						ToastUtil.getInstance().showShort("手机号不能为空");
					}else if(name.length()!=11){
						ToastUtil.getInstance().showShort("请输入11位手机号码");
					}else{
						showLoading("获取验证码中...");
						// Sends the number with the selected country's coding; the loading dialog
						// is dismissed in onEngineComplete.
						mGetVerificationCodeEngine.execute(name,bean.getCoding(),false);
					}
				}
			}
		});
		etName=(EditText)findViewById(R.id.et_name);
		etName.setOnFocusChangeListener(this);
		authCode=(EditText)findViewById(R.id.auth_code);
		authCode.setOnFocusChangeListener(this);
		vName=findViewById(R.id.v_name);
		vAuth=findViewById(R.id.v_auth);
	}

	@Override
	protected void initData() {
		mGetVerificationCodeEngine=new GetVerificationCodeEngine(mActivity){
			
			@Override
			public void onEngineComplete(String result) {
				// verifyResult yields RESULT_SUCCEED or a message to show, and the loading dialog
				// is dismissed whatever the outcome.
				String resultMsg=verifyResult(result);
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){//验证码获取成功
						ToastUtil.getInstance().showShort("验证码获取成功,已经向你手机发送验证码");
						// The countdown starts only after the server reports success, so a failed
						// request leaves the label clickable.
						startTimer();
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg="数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
			}
		};
		mChangePasswordCodeEngine=new ChangePasswordCodeEngine(mActivity){

			@Override
			public void onEngineComplete(String result) {
				String resultMsg=verifyResult(result);
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						JSONObject rst = new JSONObject(result);
						rst.getString("result");
					}else{
						ToastUtil.getInstance().showShort(resultMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg="数据解析失败";
					ToastUtil.getInstance().showShort(resultMsg);
				}
				
			}
			
		};
		white=getResources().getColor(R.color.white);
		gray=getResources().getColor(R.color.gray);
		handler=new Handler(){
			@Override  
	        public void handleMessage(Message msg) {  
		        switch(msg.what){  
		        // What 1 is a normal tick. time drops by one but never below 1, and values under
		        // ten get a leading zero, so a tick at 10 shows "09秒".
		        case 1:  
		        	if (time > 1) time--;
		        	if(time>9){
		        		tvClickGain.setText(String.valueOf(time)+"秒");
		        	}else{
		        		tvClickGain.setText("0"+String.valueOf(time)+"秒");
		        	}
		            break;  
		        // What 2 ends the countdown: time is reset to 60 for the next request, the label
		        // gets its original text back, and stopTimer clears isGain.
		        case 2:  
		        	time=60;
		        	tvClickGain.setText(getString(R.string.click_gain));
		            stopTimer();
		            break;  
		        }  
		    } 
		};
		list=FormatUtil.getCountryList();
		// The first entry is the default country until a broadcast selects another.
		bean=list.get(0);
		
		receiver=new CountryBroadcastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("ACTION_COUNTRY");
		// Unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}
	
	/**
	 * 开启获取验证码的倒计时
	 */
	public void startTimer(){    
        //每一秒更新一次ui  
        if(timer==null){  
        	if(task==null){
        		// The task only posts messages; every view update happens in the handler on the
        		// main thread.
        		task = new TimerTask(){  
    	            public void run() {  
    	                if(msg==null){  
    	                    msg = new Message();  
    	                }else{  
    	                    msg = Message.obtain();  //获取一个现有的消息，如果没有创建一个消息
    	                }  
    	                // Trace from 60: the first tick, at delay 0, shows "59秒", and each later
    	                // tick lowers the count until the handler has shown "01秒". The tick after
    	                // that sees time equal to 1 and sends the finish message instead.
    	                if(time==1){
    	                	 msg.what = 2;  
    	                }else{
    	                	 msg.what = 1;
    	                }
    	                handler.sendMessage(msg);  
    	            }
        		};
        	}
            // Daemon timer, so it does not keep the process alive; the first run is immediate,
            // then one every 1000 ms.
            timer=new Timer(true);  
            timer.schedule(task, 0, 1000);  
            isGain=true;
        }  
    } 
	  /** 
     * 停止获取验证码的倒计时
     */  
    public void stopTimer(){  
        // Does nothing when no countdown is running, so onDestroy can call it unconditionally.
        if(timer!=null){  
            // The task is dropped and rebuilt by the next startTimer, since a cancelled TimerTask
            // cannot be scheduled again.
            task.cancel();  
            task = null;
            timer.cancel();  
            timer.purge();//去除TimerTask  
            timer=null;  
            // Removes queued ticks of the last sent kind so none update the label after stopping.
            if (msg != null) handler.removeMessages(msg.what);//删除原有消息  
            isGain=false;
        }  
    }
	/**
	 * Both fields must be non-empty; unlike the code request, the phone length is not checked
	 * here.
	 */
	public void next(View view){
	    String phoneNumber=etName.getText().toString();
	    String code=authCode.getText().toString();
	    if("".equals(phoneNumber)){
	    	ToastUtil.getInstance().showShort("手机号不能为空");
	    }else if("".equals(code)){
	    	 ToastUtil.getInstance().showShort("验证码不能为空");
	    }else{
            showLoading("验证码验证中...");
            mChangePasswordCodeEngine.execute(phoneNumber, code);
	    }
	}
	
	/**
	 * Refreshes the country button image and the number prefix from bean.
	 */
	private void upDateCountry(){
		btnCountry.setImageResource(bean.getId());
		tvNumber.setText(bean.getCoding());
	}
	
	@Override
	public void onFocusChange(View v, boolean isFocus) {
		int id=v.getId();
		switch (id) {
		case R.id.et_name:
			if(isFocus){
				etName.setHintTextColor(gray);
				etName.setTextColor(white);
				tvNumber.setTextColor(white);
				vName.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				etName.setHintTextColor(gray);
				etName.setTextColor(gray);
				tvNumber.setTextColor(gray);
				vName.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		case R.id.auth_code:
			if(isFocus){
				authCode.setHintTextColor(gray);
				authCode.setTextColor(white);
				vAuth.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				authCode.setHintTextColor(gray);
				authCode.setTextColor(gray);
				vAuth.setBackgroundResource(R.drawable.login_separator_line);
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
        // The timer is stopped before the handler's queue is cleared, so no tick can be posted
        // after the clear.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
	}

	private class CountryBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if("ACTION_COUNTRY".equals(intent.getAction())){
					// A missing position extra falls back to 0, the default first country; the
					// index must be within list.
					int position=intent.getIntExtra("position", 0);
					bean=list.get(position);
					VerifyPhoneActivity.this.upDateCountry();
				}
			}
		}
		
	}

}
