/*
 * Serializable value object that describes one tutoring booking request: which service and topic
 * it is for, the subject and description, a price and a meeting length in minutes. It can be built
 * empty and filled through setters, or built in one step through the full constructor. It holds no
 * logic beyond storing and returning these values.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * Serializable so it can be written out whole, for example into a Bundle or Intent extra;
 * PriceBean must also be serializable for that to succeed.
 */
public class BookingRequestBean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable until this number is changed on purpose.
	 */
	private static final long serialVersionUID = 1L;

	public BookingRequestBean() {
	}

	/**
	 * Assigns every field in one call; nothing is checked, so null strings and a zero or negative
	 * duration are stored as they are.
	 */
	public BookingRequestBean(String tutoringServiceId, String tutoringSerivceName, String tutoringTopicCode,
			String tutoringTopicName, String subject, String description, PriceBean price,
			int meetingDurationMinutes) {
		this.tutoringServiceId = tutoringServiceId;
		this.tutoringSerivceName = tutoringSerivceName;
		this.tutoringTopicCode = tutoringTopicCode;
		this.tutoringTopicName = tutoringTopicName;
		this.subject = subject;
		this.description = description;
		this.price = price;
		this.meetingDurationMinutes = meetingDurationMinutes;
	}

	/**
	 * Fields are package-private, so other classes in this package can read and write them without
	 * going through the accessors.
	 */
	String tutoringServiceId;
	String tutoringSerivceName;
	String tutoringTopicCode;
	String tutoringTopicName;
	String subject;
	String description;
	/**
	 * Held by reference; the constructor and setter store the caller's object, so later changes to
	 * it show through here.
	 */
	PriceBean price;
	/**
	 * Plain int number of minutes with no range check; it defaults to 0 when the no-argument
	 * constructor is used.
	 */
	int meetingDurationMinutes;

	public String getTutoringServiceId() {
		return tutoringServiceId;
	}

	public void setTutoringServiceId(String tutoringServiceId) {
		this.tutoringServiceId = tutoringServiceId;
	}

	public String getTutoringSerivceName() {
		return tutoringSerivceName;
	}

	public void setTutoringSerivceName(String tutoringSerivceName) {
		this.tutoringSerivceName = tutoringSerivceName;
	}

	public String getTutoringTopicCode() {
		return tutoringTopicCode;
	}

	public void setTutoringTopicCode(String tutoringTopicCode) {
		this.tutoringTopicCode = tutoringTopicCode;
	}

	public String getTutoringTopicName() {
		return tutoringTopicName;
	}

	public void setTutoringTopicName(String tutoringTopicName) {
		this.tutoringTopicName = tutoringTopicName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PriceBean getPrice() {
		return price;
	}

	public void setPrice(PriceBean price) {
		this.price = price;
	}

	public int getMeetingDurationMinutes() {
		return meetingDurationMinutes;
	}

	public void setMeetingDurationMinutes(int meetingDurationMinutes) {
		this.meetingDurationMinutes = meetingDurationMinutes;
	}

}
