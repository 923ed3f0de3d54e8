package com.velranor.badianhou_android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

import java.util.ArrayList;

/**
 * A row of tabs, each opening its own view in a popup below the row. A tap on the open tab, or on
 * the dimmed area under the view, closes the popup; so does {@link #onPressBack()}. The popup is
 * not focusable, so Back reaches the activity, which is expected to call onPressBack().
 * A popup view that implements {@link ViewBaseAction} is told when it is shown and hidden.
 */
public class ExpandTabView extends LinearLayout {
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mPopupViews = new ArrayList<View>();
	private FrameLayout mPopupContent;
	private PopupWindow mPopupWindow;
	private int mSelectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		mPopupContent = new FrameLayout(context);
		mPopupContent.setBackgroundColor(getResources().getColor(R.color.transparenta));
		mPopupContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
	}

	/**
	 * Replaces the tabs: titles.get(i) is the title of the tab that opens popupViews.get(i). An open
	 * popup is closed first.
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> popupViews) {
		onPressBack();
		removeAllViews();
		mTabs.clear();
		mPopupViews.clear();
		mPopupViews.addAll(popupViews);
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = (TextView) View.inflate(getContext(), R.layout.view_expand_tab_item,
					null);
			tab.setText(titles.get(i));
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mSelectPosition == position) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mTabs.add(tab);
		}
	}

	public String getTitle(int pos) {
		return mTabs.get(pos).getText().toString();
	}

	public void setTitle(String title, int pos) {
		mTabs.get(pos).setText(title);
	}

	/**
	 * Closes the open popup. Returns true if one was open.
	 */
	public boolean onPressBack() {
		if (mSelectPosition < 0) {
			return false;
		}
		View view = mPopupViews.get(mSelectPosition);
		mTabs.get(mSelectPosition).setTextColor(getResources().getColor(R.color.black));
		mSelectPosition = -1;
		mPopupWindow.dismiss();
		mPopupContent.removeAllViews();
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).hide();
		}
		return true;
	}

	private void showPopup(int position) {
		onPressBack();
		View view = mPopupViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopupContent.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopupContent, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		// The popup fills the screen below the tabs.
		mPopupWindow.setHeight(mPopupWindow.getMaxAvailableHeight(this));
		mSelectPosition = position;
		mTabs.get(position).setTextColor(getResources().getColor(R.color.theme));
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mPopupWindow.showAsDropDown(this);
	}
}
