/*
 * Contract between a scrolling page and its holder: the holder sets each page's scroll, and pages
 * report scroll events tagged with their index.
 */
package com.velranor.badianhou_android.parallaxheaderviewpager;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	public void adjustScroll(int scrollHeight);
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
