/*
 * Inflates the layout once and keeps the root, so initFragment runs on the first onCreateView only
 * and later calls return the same view; findViewById searches that root and needs onCreateView to
 * have run.
 */
package com.velranor.badianhou_android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(getContentView(), container, false);
			initFragment();
		}
		return mRootView;
	}

	/** 布局ID */
	protected abstract int getContentView();

	/** 布局加载后调用一次 */
	protected abstract void initFragment();

	protected View findViewById(int id) {
		return mRootView.findViewById(id);
	}
}
