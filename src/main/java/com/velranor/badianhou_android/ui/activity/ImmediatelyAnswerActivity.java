/*
 * Lets the user write an answer to the question whose id arrives in the "questionId" extra, and
 * shows how many of 500 characters remain. Once the text is between 20 and 500 characters long, it
 * is posted through CommitAnswerEngine. A loading indicator covers the request, and the screen
 * closes only after the engine reports success.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.net.CommitAnswerEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 问题立刻回答
 * 
 * 
 */
public class ImmediatelyAnswerActivity extends BaseActivity {

	private EditText etInput;
	private LinearLayout llSubmit;
	private TextView tvNumber;
	private String questionId;
	private CommitAnswerEngine mCommitAnswerEngine;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_immediately_answer);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
		llSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = etInput.getText().toString();
				// Lengths from 20 to 500 inclusive pass; 19 or 501 characters only raise a toast
				// and send nothing.
				if(content.length() < 20){
					ToastUtil.getInstance().showShort("回答不能少于20字");
				}else if(content.length() > 500){
					ToastUtil.getInstance().showShort("回答不能超过500字");
				}else{
					// The engine is created later in initData, but this listener reads it only on
					// a click, and by then it exists.
					showLoading("发送中...");
					mCommitAnswerEngine.execute(questionId,content);
				}
			}
		});
		tvNumber = (TextView) findViewById(R.id.tv_number);
		etInput = (EditText) findViewById(R.id.et_input);
		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Counts down from 500 on each change and is not clamped, so 520 typed characters
				// show -20.
				int Number = 500 - etInput.getText().toString().length();
				tvNumber.setText("" + Number);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	@Override
	protected void initData() {
		mCommitAnswerEngine = new CommitAnswerEngine(mActivity){
			@Override
			public void onEngineComplete(String result) {
				String resultMsg = verifyResult(result);
				// Loading is dismissed before the result is checked, so it closes on failure as
				// well as on success.
				dismissLoading();
				try {
					if(RESULT_SUCCEED.equals(resultMsg)){
						ToastUtil.getInstance().showShort("发送成功");
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		questionId = getIntent().getStringExtra("questionId");
	}
}
