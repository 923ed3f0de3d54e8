package com.velranor.badianhou_android.model;

/**
 * One proposed time of a consultation ({time}, epoch milliseconds).
 */
public class BookingTimesBean extends MeetingTimeBean {

	private static final long serialVersionUID = 1L;

	public BookingTimesBean() {
	}
}
