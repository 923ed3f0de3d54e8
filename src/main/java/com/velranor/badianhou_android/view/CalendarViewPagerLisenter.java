/*
 * Tells the selected calendar page to report its month. Pages come from the adapter's own array,
 * so a pager position is also an index into views.
 */
package com.velranor.badianhou_android.view;

import android.support.v4.view.ViewPager;

/**
 * Reports the month of the page that becomes selected.
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	private CalendarView[] views;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewAdapter) {
		// Only the adapter's getAllItems() is read, so views holds the same pages the pager shows.
		views = viewAdapter.getAllItems();
	}

	@Override
	public void onPageSelected(int position) {
		views[position].showMonth();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
