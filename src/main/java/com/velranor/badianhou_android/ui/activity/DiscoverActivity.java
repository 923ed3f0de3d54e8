package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;

/**
 * 发现：进入“找我的导师”流程。Stays tracked by CloseActivityUtil, so Recommendation's exit()
 * closes it with the rest of the flow.
 */
public class DiscoverActivity extends BaseActivity {

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_discover);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * 找我的导师
	 */
	public void findMyTutor(View view) {
		IntentUtil.showFindMyTutorOneActivity(mActivity);
	}
}
