/*
 * Lets the user set a new password using a reset code received in the starting intent. submit
 * checks both entries and, when they pass, sends the new password with the reset code through
 * ChangePasswordEngine. The result callback shows the outcome and opens the login screen on
 * success. Touching outside the fields hides the keyboard and clears their focusability, which
 * their click listeners restore, and focus changes switch the separator line below each field.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.ChangePasswordEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

public class ResetPassActivity extends BaseActivity implements OnFocusChangeListener{

	/******************网络***********************/
	private ChangePasswordEngine mChangePasswordEngine;
	/**************************************************/
	
	private EditText etNewPass;// 新密码
	private EditText etInputNewPass;// 确认输入新密码
	/**
	 * Read from the "resetCode" intent extra in initData and sent unchanged with the new password;
	 * null if the extra is absent.
	 */
	private String resetCode;// 重置校验码
	
	private View vNewPass;
	private View vInputPass;
	/***********************颜色**************************/
	int white;
	int gray;
	/*************************************************/
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resetpass);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		etNewPass = (EditText)findViewById(R.id.et_new_pass);
		etNewPass.setOnFocusChangeListener(this);
		etNewPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setupUI makes the field unfocusable when other views are touched, so
				// focusability is restored before requesting focus.
				etNewPass.setFocusable(true);
				etNewPass.setFocusableInTouchMode(true);
				etNewPass.requestFocus();
			}
		});
		
		etInputNewPass = (EditText)findViewById(R.id.et_input_new_pass);
		etInputNewPass.setOnFocusChangeListener(this);
		etInputNewPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				etInputNewPass.setFocusable(true);
				etInputNewPass.setFocusableInTouchMode(true);
				etInputNewPass.requestFocus();
			}
		});
		
		vNewPass = findViewById(R.id.v_new_pass);
		vInputPass = findViewById(R.id.v_input_pass);
		// ////////////////隐藏键盘///////////////////////////////////
		setupUI(findViewById(R.id.ll_content));
	}

	@Override
	protected void initData() {
		mChangePasswordEngine = new ChangePasswordEngine(mActivity) {
			
			@Override
			public void onEngineComplete(String result) {
				// The loading dialog shown in submit is dismissed before the result is handled;
				// any message from verifyResult other than RESULT_SUCCEED is shown as the toast.
				String resultMsg = this.verifyResult(result);
				
				dismissLoading();
				
				try {
		            if (RESULT_SUCCEED.equals(resultMsg)) {
		            	ToastUtil.getInstance().showShort("重置密码成功");
		            	// Opens the login screen without finishing this activity.
		            	IntentUtil.showLoginActivity(ResetPassActivity.this.mActivity);
		            } else {
		            	ToastUtil.getInstance().showShort(resultMsg);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		            ToastUtil.getInstance().showShort("数据解析失败");
		        }
			}
		};
		
		white = getResources().getColor(R.color.white);
		gray = getResources().getColor(R.color.gray);
		resetCode = getIntent().getStringExtra("resetCode");
	}
	
	/**
	 * Checks stop at the first failure: emptiness of each entry, then spaces in either, then
	 * equality. No length limits apply here, so e.g. "ab" typed twice is sent.
	 */
	public void submit(View view) {
		String newpass = etNewPass.getText().toString();
		String inputnewpass = etInputNewPass.getText().toString();
		
		if ("".equals(newpass)) {
			ToastUtil.getInstance().showShort("新密码不能为空");
			return ;
		} else if ("".equals(inputnewpass)) {
			ToastUtil.getInstance().showShort("确认新密码不能为空");
			return ;
		} else if (newpass.contains(" ")) {
			ToastUtil.getInstance().showShort("密码中不能有空格");
			return ;
		} else if (inputnewpass.contains(" ")) {
			ToastUtil.getInstance().showShort("密码中不能有空格");
			return ;
		}
		if (!newpass.equals(inputnewpass)) {
			ToastUtil.getInstance().showShort("两次输入的密码不相同");
			return ;
		}
		
		showLoading("正在重置密码...");
		mChangePasswordEngine.execute(newpass, resetCode);
	}
	
	/**
	 * Each non-EditText view in the tree gets a listener that hides the keyboard and makes both
	 * fields unfocusable. It returns false so the touch still reaches the view.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					closeInputMethod();
					etNewPass.setFocusable(false);
					etInputNewPass.setFocusable(false);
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
		// Switches the separator under the field whose focus changed to the focused or normal
		// drawable.
		int id = arg0.getId();
		switch (id) {
		case R.id.et_new_pass:
			if(arg1){
				vNewPass.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				vNewPass.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		case R.id.et_input_new_pass:
			if(arg1){
				vInputPass.setBackgroundResource(R.drawable.login_separator_focus_line);
			}else{
				vInputPass.setBackgroundResource(R.drawable.login_separator_line);
			}
			break;
		default:
			break;
		}
	}

}
