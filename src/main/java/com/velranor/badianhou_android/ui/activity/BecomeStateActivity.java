/*
 * Plays an opening animation over four layouts and, when AnimationManagerT calls back, opens a
 * follow-up screen picked by the stored user's becometutor value and then closes itself. Back
 * presses are ignored, so this callback is the only way out of the screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.db.dao.UserDao;
import com.velranor.badianhou_android.model.UserBean;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.AnimationManagerT;
import com.velranor.badianhou_android.utils.IntentUtil;
import com.velranor.badianhou_android.utils.SPUtil;

public class BecomeStateActivity extends BaseActivity implements
		AnimationManagerT.AnimationBack {

	private LinearLayout ll_creation_record;
	private LinearLayout ll_creation_topic;
    private LinearLayout ll_auditing;
    private LinearLayout ll_auditedblue;
    private UserDao userDao;
    private UserBean userBean;
    private AnimationManagerT animationManager;
	
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_become_state);
		initStatus();
		initView();
		initData();
		
	}


	@Override
	protected void initView() {
		ll_creation_record = (LinearLayout) findViewById(R.id.ll_creation_record);
		ll_creation_topic = (LinearLayout) findViewById(R.id.ll_creation_topic);
		ll_auditing = (LinearLayout) findViewById(R.id.ll_auditing);
		ll_auditedblue = (LinearLayout) findViewById(R.id.ll_auditedblue);

	}

	@Override
	protected void initData() {
		userDao = new UserDao(mActivity);
		// The user is looked up by the uid kept in SPUtil; back reads it when index is 0, so it
		// must be found.
		userBean = userDao.getUserBean(SPUtil.getInstance().getUserUid());
		animationManager = new AnimationManagerT();
		animationManager.setContext(mActivity);
		// Index 0 set here is the only value the switch in back acts on.
		animationManager.setIndex(0);
		animationManager.setAnimationBack(this);
		animationManager.excuteOpenToolListAnim(ll_creation_record,
				ll_creation_topic,ll_auditing,ll_auditedblue);
	}

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	@Override
	public void back(int index) {
		switch (index) {
		case 0:
			// Values 0 and 3 open showcreatefilesActivity, 1 and 2 open showCreateArchivesActivity
			// with 1, and any other value opens nothing.
			int becomeTutorState = userBean.getBecometutor();
			System.out.println("becomeTutorState="+becomeTutorState);
			switch (becomeTutorState) {
			case 0:
				IntentUtil.showcreatefilesActivity(mActivity);
				break;
			case 1:
				IntentUtil.showCreateArchivesActivity(mActivity, 1);
				break;
			case 2:
				IntentUtil.showCreateArchivesActivity(mActivity, 1);
				break;
			case 3:
				IntentUtil.showcreatefilesActivity(mActivity);
				break;

			}
			break;
		}
		// finish and the left transition run for every index, including ones that open no screen.
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	
}
}
