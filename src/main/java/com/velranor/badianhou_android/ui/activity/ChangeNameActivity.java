/*
 * Lets the user edit their full name, prefilled from the "fullname" extra, and submit it through
 * ChangeNameEngine. An empty field is rejected with a toast. On a successful server reply the new
 * name goes back to the caller with result code 12 under "fullname" and the screen closes;
 * otherwise a failure toast is shown and the screen stays open.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ChangeNameEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.ToastUtil;

/**
 * 更改姓名
 * 
 */
public class ChangeNameActivity extends BaseActivity {
	private Button save;
	private EditText  etFullname;
	private String fullname;
	private ChangeNameEngine changeNameEngine;
	private ResumeBean bean;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_name);
		// 设置状态栏颜色
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	

	@Override
	protected void initView() {
		save=(Button)findViewById(R.id.save);
		etFullname=(EditText) findViewById(R.id.et_fullname);
		
		// The listener uses changeNameEngine, which initData creates straight after initView
		// inside initActivity, so it is set before any click can arrive.
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept in the field so the success callback returns exactly the text that was
				// submitted, even if the user edits the box while the request runs.
				fullname=etFullname.getText().toString();
				if(TextUtils.isEmpty(fullname)){
					ToastUtil.getInstance().showShort("姓名不能为空");
					return;
				}else{
				showLoading("提交中...");
					changeNameEngine.execute(fullname);
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		String fullname=getIntent().getStringExtra("fullname");
		etFullname.setText(fullname);
			// Moves the cursor to the end of the prefilled name so typing appends to it.
			CharSequence text = etFullname.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			changeNameEngine=new  ChangeNameEngine(mActivity){

				@Override
				public void onEngineComplete(String result) {
					// verifyResult turns the raw reply into a message that is compared against
					// RESULT_SUCCEED; the loading dialog opened on submit is dismissed on both
					// paths.
					String resultMsg = verifyResult(result);
					if (RESULT_SUCCEED.equals(resultMsg)) {
						ToastUtil.getInstance().showShort("更改成功");
						dismissLoading();
						Intent data = new Intent();
						data.putExtra("fullname", ChangeNameActivity.this.fullname);
						setResult(12, data);
						IntentUtil.finish(mActivity);
					} else {
						ToastUtil.getInstance().showShort("更改失败");
						dismissLoading();
				}
			}					
		};
	}

	

	

}
