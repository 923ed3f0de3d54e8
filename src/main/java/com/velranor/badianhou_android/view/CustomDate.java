package com.velranor.badianhou_android.view;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day. month is 1-based (1 = January), as DateUtil expects.
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Day of the week, 0 = Sunday through 6 = Saturday.
	 */
	public int getWeek() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Display text such as "5月20日".
	 */
	public String toStr1() {
		return month + "月" + day + "日";
	}

	/**
	 * "dd/MM/yyyy" (DateUtil.Y_M_X_G), e.g. "05/03/2024". Callers send this text as the booking
	 * date and split it on "/".
	 */
	@Override
	public String toString() {
		return (day > 9 ? "" + day : "0" + day) + "/"
				+ (month > 9 ? "" + month : "0" + month) + "/" + year;
	}
}
