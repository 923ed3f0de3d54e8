/*
 * Chooser screen with two ways to start a profile: gocreateda4 opens the create-archives screen
 * with argument 1, and linkedIn opens the LinkedIn input screen.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;

/**
 * 新建档案界面
 */

public class CreatefilesActivity extends BaseActivity {
    @Override
    protected void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_createfiles);
        initStatus();
        initView();
        initData();
    }

    public void gocreateda4(View v) {
        // Each handler finishes after launching, which removes this chooser from the back stack.
        IntentUtil.showCreateArchivesActivity(mActivity,1);
        finish();
    }

    /**
     * 分享你的LinkedIn
     *
     * @param v
     */
    public void linkedIn(View v) {
        IntentUtil.showLinkedInInputActivity(mActivity);
        finish();
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
