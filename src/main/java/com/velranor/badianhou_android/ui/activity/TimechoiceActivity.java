/*
 * Opens a time-selection screen with a cancel image and a grid of times, and reads a "datetime"
 * extra. The cancel image returns result code 1 before closing, while the back key and
 * gocreatedaback close without setting a result. All three exits use the same alpha fade-out
 * animation.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;

/**
 * 具体时间类
 */
public class TimechoiceActivity extends BaseActivity {

	private ImageView  imgCancel11;
	private GridView gv_times;
	private long datetime;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_timechoice);
		initStatus();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		imgCancel11 = (ImageView) findViewById(R.id.img_cancel11);
		gv_times = (GridView) findViewById(R.id.gv_times);

	}

	public void gocreatedaback(View view) {
		finish();
		overridePendingTransition(0, R.anim.picture_alpha_out);
	}

	@Override
	protected void initData() {
		// Defaults to 0 when the starting intent carries no "datetime" extra.
		datetime = getIntent().getLongExtra("datetime", 0);
	}

	private void initListener() {
		//设置点击取消的监听
		imgCancel11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Result code 1 with no data lets the caller tell a cancel apart from the other
				// exits, which set no result.
				setResult(1,null);
				finish();
				overridePendingTransition(0, R.anim.picture_alpha_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.picture_alpha_out);
	}
}
