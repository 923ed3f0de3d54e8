package com.velranor.badianhou_android.zrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical adapter list (see {@link ZrcAbsListView}); setAdapter, getAdapter and addHeaderView
 * are ListView's.
 */
public class ZrcListView extends ZrcAbsListView {

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	public ZrcListView(Context context) {
		super(context);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
