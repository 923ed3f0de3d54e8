/*
 * Shows a dialog anchored to the bottom of the screen with a year picker, and returns the choice
 * through OnActionSheetSelected as a "yyyy" string. A maxyear of 7 selects the layout with
 * DateTimePicker7; any other value selects the layout with DateTimePicker. All state is static, so
 * each showSheet call overwrites the views and the selected year of any earlier sheet. The confirm
 * button sends the current string, and the optional tonow button sends "至今".
 */
package com.velranor.badianhou_android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velranor.badianhou_android.R;
import com.velranor.badianhou_android.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerActionSheet {

	private DateTimePickerActionSheet() {

	}

	private static View layout;
	private static String TAG = "DateTimePickerActionSheet";
	public static TextView mSure;
	public static TextView tonow;
	public static DateTimePicker dpPicker;
	public static DateTimePicker7 dpPicker7;
	private static SimpleDateFormat format;
	private static int year;
	private static int month;
	private static int day;
	private static int hour;
	private static int minute;

	private static Calendar ca;
	private static String datepickerstr;

	public static Dialog showSheet(final Context context,
			final OnActionSheetSelected actionSheetSelected,
			boolean isdIsplayNow, int maxyear) {
		// maxyear only chooses the layout and picker class; it does not set the picker's range,
		// which both picker views fix at seven years past the current year.
		final Dialog dlg = new Dialog(context, R.style.IntentLevelActionSheet);
		if (maxyear == 7) {
			layout = View
					.inflate(context, R.layout.datetimepickeractionsheet7, null);

		} else {
			layout = View.inflate(context, R.layout.datetimepickeractionsheet,
					null);
		}
		// A minimum width larger than any screen makes the layout stretch to the full width of the
		// dialog window.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);

		mSure = (TextView) layout.findViewById(R.id.cancel);
		tonow = (TextView) layout.findViewById(R.id.tonow);
		if (isdIsplayNow) {
			tonow.setVisibility(View.VISIBLE);
		} else {
			tonow.setVisibility(View.GONE);
		}
		ca = Calendar.getInstance();
		// Starts as the current year, so confirming without scrolling returns it.
		datepickerstr = DateUtil.DateToString(ca.getTime(), "yyyy");

		year = ca.get(Calendar.YEAR);
		month = ca.get(Calendar.MONTH);
		day = ca.get(Calendar.DAY_OF_MONTH);
		hour = ca.get(Calendar.HOUR_OF_DAY);
		minute = ca.get(Calendar.MINUTE);

		if (maxyear == 7) {
			// The layout must declare this exact view class under R.id.dpPicker, or the cast
			// fails.
			dpPicker7 = (DateTimePicker7) layout.findViewById(R.id.dpPicker);
			dpPicker7.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			dpPicker7.setOnDateTimeChangedListener(new DateTimePicker7.OnDateTimeChangedListener() {

				@Override
				public void onDateTimeChanged(DateTimePicker7 view, int year) {
					// Only the year of ca changes. Month, day and time stay at the values from
					// when the sheet opened, and formatting with "yyyy" keeps just the year, so
					// picking 1990 gives "1990".
					ca.set(Calendar.YEAR, year);
					datepickerstr = DateUtil.DateToString(ca.getTime(), "yyyy");
					System.out.println("datepickerstr=" + datepickerstr);
				}
			});
			dpPicker7
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {

			dpPicker = (DateTimePicker) layout.findViewById(R.id.dpPicker);
			dpPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			dpPicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

				@Override
				public void onDateTimeChanged(DateTimePicker view, int year) {
					ca.set(Calendar.YEAR, year);
					datepickerstr = DateUtil.DateToString(ca.getTime(), "yyyy");
					System.out.println("datepickerstr=" + datepickerstr);
				}
			});
			dpPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		}

		// Neither button dismisses the dialog; the caller must close it using the returned Dialog.
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("datepickerstr=" + datepickerstr);
				actionSheetSelected.onActionSheetClick(datepickerstr);
			}
		});

		tonow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also overwrites datepickerstr, so a later confirm click sends "至今" until the
				// year is scrolled again.
				datepickerstr = "至今";
				actionSheetSelected.onActionSheetClick(datepickerstr);
			}
		});

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		int screenY = 0;
		screenY = -1000;
		lp.y = screenY;
		// Anchors the window to the bottom edge with no horizontal offset.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Touches outside the sheet do not close it.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	public static interface OnActionSheetSelected {
		void onActionSheetClick(String date);
	}
}
