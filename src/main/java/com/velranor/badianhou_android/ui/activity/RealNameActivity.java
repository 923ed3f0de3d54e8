/*
 * Lets the user edit the real name on a résumé passed in as the "resume" extra and submits it
 * through ChangeResumeEngine. On success it broadcasts ACTION_FULLNAME with the new name and
 * closes.
 */
package com.velranor.badianhou_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.model.ResumeBean;
import com.velranor.badianhou_android.net.ChangeResumeEngine;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.ToastUtil;

import org.json.JSONException;

/*
 * 真实姓名
 */
public class RealNameActivity extends BaseActivity{
	private Button save;
	private EditText etFullname;
	private ChangeResumeEngine mChangeResumeEngine;
	private ResumeBean bean;
	private String fullname;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_real_name);
		initStatus(getResources().getString(R.color.theme));
		initView();
		initData();
	}

	@Override
	protected void initView() {
		save = (Button) findViewById(R.id.save);
		etFullname = (EditText) findViewById(R.id.et_fullname);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only an exact empty string is rejected, so a name of spaces is sent. Every other
				// résumé field is resent from bean as it is, so only the name changes.
				fullname = etFullname.getText().toString();
				if("".equals(fullname)){
					ToastUtil.getInstance().showShort("真实姓名不能为空");
				}else{
					showLoading("提交中，，，");
					mChangeResumeEngine.execute(bean.getAvatarUrl(),fullname,bean.getHeadline(),bean.getFunctionCode(),bean.getIndustryCode(),bean.getCountryCode(),
							bean.getProvinceCode(),bean.getCityCode(),bean.getSummary());
				}
			}

		});
	}

	@Override
	protected void initData() {
		mChangeResumeEngine = new ChangeResumeEngine(mActivity) {

			@Override
			public void onEngineComplete(String result) {
				// The loading dialog opened on save is closed before the result is checked, so it
				// also closes on failure.
				String resultMsg = verifyResult(result);
				dismissLoading();
				try {
					if (RESULT_SUCCEED.equals(resultMsg)) {
						parserData(result);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "数据解析失败";
				}
				ToastUtil.getInstance().showShort(resultMsg);
			}
		};
		// The field is filled with the current name and the cursor placed at its end, so typing
		// continues after the existing text.
		bean = (ResumeBean) getIntent().getSerializableExtra("resume");
		if(bean!=null){
			etFullname.setText(bean.getFullname());
			CharSequence text = etFullname.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}  
		}
	}
	/**
	 * 解析更改简历
	 */
	private void parserData(String result) throws JSONException {
		// Listeners get the name typed at save time, not a value read back from the server
		// response.
		Intent i =new Intent("ACTION_FULLNAME");
		i.putExtra("fullname", fullname);
		sendBroadcast(i);
		finish();
	}

}
