package com.velranor.badianhou_android.view;

import android.content.Context;

/**
 * Creates the month pages of a calendar pager.
 */
public class CalendarViewBuilder {

	/**
	 * Page i shows the month i months after the current one, so page 0 is this month. The first
	 * page's month is reported to callBack at once, because the pager reports only later page
	 * changes.
	 */
	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack) {
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack, i);
		}
		if (count > 0) {
			views[0].showMonth();
		}
		return views;
	}
}
