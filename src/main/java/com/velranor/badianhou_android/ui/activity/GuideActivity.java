/*
 * Guide pages: one page per title is built from item_guide with its title and text, and only the
 * last page shows the start button, which opens the home screen. The pages are built once and kept
 * in views; the adapter only attaches and detaches them.
 */
package com.velranor.badianhou_android.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.ui.BaseActivity;
import com.velranor.badianhou_android.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：首次启动时显示，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {
	private static final String[] TITLES = { "找到你的导师", "一对一咨询", "免费提问" };
	/**
	 * Indexed by the same i as TITLES, so it needs at least as many entries.
	 */
	private static final String[] CONTENTS = {
			"各行各业的资深人士，\n为你的职业发展答疑解惑",
			"预约时间，\n通过电话与导师深入交流",
			"把问题留给导师和大家，\n获取专业的回答" };

	private ViewPager vpGuide;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		initStatus();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		vpGuide = (ViewPager) findViewById(R.id.vp_guide);
	}

	@Override
	protected void initData() {
		for (int i = 0; i < TITLES.length; i++) {
			View view = View.inflate(mActivity, R.layout.item_guide, null);
			((TextView) view.findViewById(R.id.tv_guide_title)).setText(TITLES[i]);
			((TextView) view.findViewById(R.id.tv_guide_content)).setText(CONTENTS[i]);
			// Only the last page gets a visible start button.
			if (i == TITLES.length - 1) {
				View start = view.findViewById(R.id.bt_guide_start);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Also finishes this screen.
						IntentUtil.showHomeActivity(mActivity);
					}
				});
			}
			views.add(view);
		}
		vpGuide.setAdapter(new GuidePagerAdapter());
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is both the page and its key, so isViewFromObject compares by
			// identity.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is detached but kept in views, so it can be attached again when the page
			// comes back.
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
