package com.velranor.badianhou_android.zrc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Base of {@link ZrcListView}: a plain vertical ListView whose item clicks go to a
 * {@link ZrcListView.OnItemClickListener}. Positions count header views, as in ListView, so with a
 * header getAdapter() (a HeaderViewListAdapter) gives the data item for a position.
 */
public abstract class ZrcAbsListView extends ListView {

	public ZrcAbsListView(Context context) {
		super(context);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZrcAbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(final ZrcListView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick((ZrcListView) ZrcAbsListView.this, view, position, id);
			}
		});
	}
}
