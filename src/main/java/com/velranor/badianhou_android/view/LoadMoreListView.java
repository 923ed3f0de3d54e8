package com.velranor.badianhou_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velranor.badianhou_android.R;

/**
 * A ListView that asks for the next page when a scroll stops at the last row. While a page loads
 * a "loading" footer shows; the caller ends it with {@link #onLoadComplete()}.
 * {@link #setLoading(boolean)} with true blocks load-more, e.g. during a refresh or after the last
 * page.
 */
public class LoadMoreListView extends ListView {
	private View mFooterContent;
	private OnLoadMore mLoadMore;
	private boolean isLoading;

	public interface OnLoadMore {
		void loadMore();
	}

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View footer = View.inflate(context, R.layout.view_load_more_footer, null);
		// Hiding the footer's content leaves an empty footer of no height.
		mFooterContent = footer.findViewById(R.id.ll_load_more);
		mFooterContent.setVisibility(View.GONE);
		// Not selectable, so a tap on it reaches no item click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(mScrollListener);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mLoadMore = loadMore;
	}

	/**
	 * Hides the footer and allows the next load-more.
	 */
	public void onLoadComplete() {
		isLoading = false;
		mFooterContent.setVisibility(View.GONE);
	}

	public void setLoading(boolean loading) {
		isLoading = loading;
	}

	private OnScrollListener mScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires once per scroll that stops with the last row (the footer) in view, and only
			// when the list holds data rows.
			if (scrollState == SCROLL_STATE_IDLE && !isLoading && mLoadMore != null
					&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
					&& getLastVisiblePosition() == getCount() - 1) {
				isLoading = true;
				mFooterContent.setVisibility(View.VISIBLE);
				mLoadMore.loadMore();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
}
