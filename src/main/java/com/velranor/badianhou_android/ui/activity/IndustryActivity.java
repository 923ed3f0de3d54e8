/*
 * Industry picker with a hot and an all list in fl_industry and a tab row whose text colour marks
 * the chosen list. changeFragment reuses a fragment already in the manager, creates it otherwise,
 * and records it in showFragment so the next switch can hide it.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.ui.fragment.AllFragment;
import com.velranor.badianhou_android.ui.fragment.HotFragment;

/**
 * 行业选择：热门(HotFragment)和全部(AllFragment)两个标签，选中后由碎片发广播并关闭本页。
 * With the "resume" extra only AllFragment is shown, since only it saves the résumé
 * (HotFragment always answers with "item").
 */
public class IndustryActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvHot, tvAll;
	private Fragment showFragment;

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_industry);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		tvHot = (TextView) findViewById(R.id.tv_hot);
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvHot.setOnClickListener(this);
		tvAll.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Only the extra's presence matters, not its value.
		if (getIntent().getSerializableExtra("resume") != null) {
			findViewById(R.id.ll_industry_tab).setVisibility(View.GONE);
			changeFragment(AllFragment.class);
		} else {
			changeFragment(HotFragment.class);
			changeTab(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hot:
			changeFragment(HotFragment.class);
			changeTab(true);
			break;
		case R.id.tv_all:
			changeFragment(AllFragment.class);
			changeTab(false);
			break;
		default:
			break;
		}
	}

	private void changeTab(boolean hot) {
		int colorN = getResources().getColor(R.color.gray);
		int colorS = getResources().getColor(R.color.theme);
		// The selected tab takes the theme colour and the other gray.
		tvHot.setTextColor(hot ? colorS : colorN);
		tvAll.setTextColor(hot ? colorN : colorS);
	}

	/**
	 * Shows the fragment of clazz (tagged with its class name), creating it once; the one shown
	 * before is hidden, as in HomeActivity.
	 */
	private void changeFragment(Class<? extends Fragment> clazz) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Fragments still held by the manager, e.g. after the activity is recreated, are found by
		// tag, so none is added twice.
		Fragment fragment = fm.findFragmentByTag(clazz.getName());
		if (fragment == null) {
			try {
				fragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// After recreation showFragment is null while the other fragment may still be in the
		// manager; looking it up lets it be hidden rather than stay visible.
		if (showFragment == null) {
			showFragment = fm.findFragmentByTag(clazz == HotFragment.class
					? AllFragment.class.getName() : HotFragment.class.getName());
		}
		// Tapping the tab already shown gives the same fragment, so nothing is hidden and it is
		// shown again.
		if (showFragment != null && showFragment != fragment) {
			ft.hide(showFragment);
		}
		if (!fragment.isAdded()) {
			ft.add(R.id.fl_industry, fragment, clazz.getName());
		} else {
			ft.show(fragment);
		}
		// commitAllowingStateLoss lets the switch go through after the state is saved, at the cost
		// of losing it on restore.
		ft.commitAllowingStateLoss();
		showFragment = fragment;
	}
}
