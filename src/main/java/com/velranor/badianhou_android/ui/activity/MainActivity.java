/*
 * Acts as a two-second splash screen. After the delay it calls UserInfoUtil's login. If
 * getFirstBlood is true, it saves false, opens the guide and finishes itself; otherwise it opens
 * the home screen. Both paths use a fade transition.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;
import com.velranor.badianhou_android.utils.UserInfoUtil;

public class MainActivity extends BaseActivity {
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				UserInfoUtil.getInstance().login();
				if(SPUtil.getInstance().getFirstBlood()){
					SPUtil.getInstance().saveFirstBlood(false);
					IntentUtil.showGuideActivity(mActivity);
					IntentUtil.finish(mActivity);
					MainActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}else{
					IntentUtil.showHomeActivity(mActivity);
					MainActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			}
		}, 2000);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to JPush so it can follow this activity's lifecycle.
		JPushInterface.onResume(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(mActivity);
	}
	
	/**
	 * Left empty so the back key does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
