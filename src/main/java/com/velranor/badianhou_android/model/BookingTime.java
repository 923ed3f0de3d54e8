package com.velranor.badianhou_android.model;

/**
 * One proposed meeting slot as the booking screens build it: date is CustomDate.toString()
 * ("dd/MM/yyyy"), clock is "HH:mm". The engines write {date, clock} by hand.
 */
public class BookingTime {

	private String date;
	private String clock;

	public BookingTime() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getClock() {
		return clock;
	}

	public void setClock(String clock) {
		this.clock = clock;
	}

	@Override
	public String toString() {
		return "BookingTime [date=" + date + ", clock=" + clock + "]";
	}
}
