/*
 * A FrameLayout that inflates R.layout.datedialog and shows one year NumberPicker. Its range is
 * 1950 to the current year plus seven, and it starts on the current year. Each change stores the
 * year in mYear and reports it to the listener set with setOnDateTimeChangedListener, passing this
 * view type.
 */
package com.velranor.badianhou_android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.velranor.badianhou_android.R;

import java.util.Calendar;

public class DateTimePicker7 extends FrameLayout {
	private OnDateTimeChangedListener mOnDateTimeChangedListener;
	private String TAG = "DateTimePicker";
	private String[] mDateDisplayValues = new String[7];
	private final NumberPicker mYearSpinner;

	/**
	 * These field initializers run before the constructor body, so mYear holds the current year
	 * when the range is set. If the current year is Y, the maximum is Y+7.
	 */
	private Calendar mDate = Calendar.getInstance();
	private int mYear = mDate.get(Calendar.YEAR);

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(DateTimePicker7 view, int year);
	}

	public DateTimePicker7(Context context) {
		super(context);
		inflate(context, R.layout.datedialog, this);
		mYearSpinner = (NumberPicker) findViewById(R.id.np_year);
		mYearSpinner.setMaxValue(mYear + 7);
		mYearSpinner.setMinValue(1950);
		mYearSpinner.setValue(mYear);
		// The listener field is initialized before the constructor body runs, even though it is
		// declared further down, so a non-null listener is attached here.
		mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
	}

	public DateTimePicker7(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.datedialog, this);
		mYearSpinner = (NumberPicker) findViewById(R.id.np_year);
		mYearSpinner.setMaxValue(mYear + 7);
		mYearSpinner.setMinValue(1950);
		mYearSpinner.setValue(mYear);
		mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
	}

	private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Takes the value from the spinner itself, which equals newVal at this point.
			mYear = mYearSpinner.getValue();
			Log.d(TAG, "年=   " + mYear);
			DateTimePicker7.this.onDateTimeChanged();
			updateDateControl();
		}
	};

	private void updateDateControl() {
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	/**
	 * If no listener has been set, the new year is only kept in mYear.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this, mYear);
		}
	}

}
