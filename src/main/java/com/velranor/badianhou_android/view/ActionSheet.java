package com.velranor.badianhou_android.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velranor.badianhou_android.R;

/**
 * A bottom sheet of buttons over a dimmed screen: one button per other-button title, then a
 * cancel button "取消". It is a fragment on the back stack, so Back closes it.
 * <p>
 * A button choice closes the sheet and reports only
 * {@link ActionSheetListener#onOtherButtonClick(ActionSheet, int)}: callers that finish in
 * onDismiss start another activity for a result on a choice. Closing without a choice (the cancel
 * button, Back, or a touch outside when allowed) reports
 * {@link ActionSheetListener#onDismiss(ActionSheet, boolean)} with isCancel true.
 */
public class ActionSheet extends Fragment {
	private static final String CANCEL_TITLE = "取消";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";
	private static final String TAG = "ActionSheet";
	private static final int CANCEL_INDEX = -1;

	private ActionSheetListener mListener;
	private View mView;
	private ViewGroup mGroup;
	private boolean mDismissed;

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The sheet covers the activity's content instead of living in a container of its own.
		mView = createView();
		mGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		mGroup.removeView(mView);
		super.onDestroyView();
		// Back pops the sheet without passing through dismiss(); finishing the activity does not
		// count as a cancel.
		if (!mDismissed && !getActivity().isFinishing()) {
			mDismissed = true;
			if (mListener != null) {
				mListener.onDismiss(this, true);
			}
		}
	}

	private View createView() {
		Context context = getActivity();
		Bundle args = getArguments();
		FrameLayout parent = new FrameLayout(context);
		parent.setBackgroundColor(getResources().getColor(R.color.transparenta));
		if (args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
			parent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss(true);
				}
			});
		}

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Clickable, so a tap on the panel's margins is not a touch outside.
		panel.setClickable(true);
		int padding = dp(10);
		panel.setPadding(padding, padding, padding, padding);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				TextView button = createButton(titles[i], i);
				if (i > 0) {
					View line = new View(context);
					line.setBackgroundColor(getResources().getColor(R.color.gray_shallow));
					panel.addView(line, new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
				}
				panel.addView(button);
			}
		}
		TextView cancel = createButton(CANCEL_TITLE, CANCEL_INDEX);
		cancel.setTextColor(getResources().getColor(R.color.black));
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel
				.getLayoutParams();
		cancelParams.topMargin = padding;
		panel.addView(cancel);

		parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return parent;
	}

	/**
	 * The tag holds the index reported to the listener, or CANCEL_INDEX.
	 */
	private TextView createButton(String title, int index) {
		TextView button = new TextView(getActivity());
		button.setTag(index);
		button.setText(title);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		button.setTextColor(getResources().getColor(R.color.theme));
		button.setBackgroundColor(getResources().getColor(R.color.white));
		button.setOnClickListener(mButtonClickListener);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(48)));
		return button;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDismissed) {
				return;
			}
			int index = (Integer) v.getTag();
			if (index == CANCEL_INDEX) {
				dismiss(true);
			} else {
				dismiss(false);
				if (mListener != null) {
					mListener.onOtherButtonClick(ActionSheet.this, index);
				}
			}
		}
	};

	private void dismiss(boolean isCancel) {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		getFragmentManager().popBackStack();
		if (isCancel && mListener != null) {
			mListener.onDismiss(this, true);
		}
	}

	public static class Builder {
		private FragmentManager mFragmentManager;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		private Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * Adds the sheet to the fragment manager; it appears once the transaction runs.
		 */
		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			actionSheet.mListener = mListener;
			mFragmentManager.beginTransaction().add(actionSheet, TAG).addToBackStack(null)
					.commit();
			return actionSheet;
		}
	}
}
