/*
 * Serves a fixed array of views as pager pages. Each page's key object is the view itself, which
 * is why isViewFromObject compares by identity.
 */
package com.velranor.badianhou_android.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter with one page per given view, in array order.
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position];
		// A view can have only one parent, so a view still attached elsewhere is detached before
		// addView.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
