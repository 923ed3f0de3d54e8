/*
 * First step of a find-my-tutor flow: a screen with one name field and a next handler that opens
 * the second step through IntentUtil. The activity registers itself as the field's focus listener.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;

/**
 * 找我的导师--第一步
 */
public class FindMyTutorOneActivity extends BaseActivity implements View.OnFocusChangeListener {
	private EditText etName;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_my_tutor1);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {

		etName = (EditText) findViewById(R.id.et_name);
		etName.setOnFocusChangeListener(this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * 下一步
	 */
	public void next(View view) {
		etName.getText().toString();
		// Opens the second step without passing any data from this screen.
		IntentUtil.showFindMyTutorTowActivity(mActivity);
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
}
