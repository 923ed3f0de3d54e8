/*
 * Mutable holder for one chat item, carrying the advisor and advisee roles, an optional booking
 * request and meeting time, a payment flag, message text, a message id and a file name. Objects
 * are filled only through the setters; the class does no parsing or checks, and toString prints
 * every field for logging.
 */
package com.velranor.badianhou_android.model;

public class ChatBean {

	/**
	 * Plain int with no named constants in this class; the meaning of each value is decided by
	 * whoever sets and reads it.
	 */
	private int state;
	private RolesBean advisor; // 顾问角色对象
	private RolesBean advisee; // 学生角色对象
	/**
	 * Null unless a setter supplies it, so readers must handle chat items that carry no booking
	 * request.
	 */
	private BookingRequestBean bookingRequest;
	private MeetingTimeBean meetingTime;
	/**
	 * Defaults to false until it is set explicitly.
	 */
	private boolean paySucceed;
	private String content; // 聊天消息内容
	/**
	 * UI-side boolean defaulting to false; nothing in this class changes it on its own.
	 */
	private boolean clickTime;
	private String messageId;
	private String filename;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public RolesBean getAdvisor() {
		return advisor;
	}

	public void setAdvisor(RolesBean advisor) {
		this.advisor = advisor;
	}

	public RolesBean getAdvisee() {
		return advisee;
	}

	public void setAdvisee(RolesBean advisee) {
		this.advisee = advisee;
	}

	public BookingRequestBean getBookingRequest() {
		return bookingRequest;
	}

	public void setBookingRequest(BookingRequestBean bookingRequest) {
		this.bookingRequest = bookingRequest;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MeetingTimeBean getMeetingTime() {
		return meetingTime;
	}

	public void setMeetingTime(MeetingTimeBean meetingTime) {
		this.meetingTime = meetingTime;
	}

	public boolean isPaySucceed() {
		return paySucceed;
	}

	public void setPaySucceed(boolean paySucceed) {
		this.paySucceed = paySucceed;
	}

	public boolean isClickTime() {
		return clickTime;
	}

	public void setClickTime(boolean clickTime) {
		this.clickTime = clickTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	@Override
	public String toString() {
		// Uses the toString of each nested bean, so the output is only as detailed as theirs, and
		// null fields print as "null".
		return "ChatBean [state=" + state + ", advisor=" + advisor + ", advisee=" + advisee + ", bookingRequest="
				+ bookingRequest + ", meetingTime=" + meetingTime + ", paySucceed=" + paySucceed + ", content="
				+ content + ", clickTime=" + clickTime + ", messageId=" + messageId + ", filename=" + filename + "]";
	}

}
