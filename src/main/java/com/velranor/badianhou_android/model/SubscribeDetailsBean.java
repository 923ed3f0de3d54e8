/*
 * Holds one consultation's details as a plain serializable data holder: the id, the advisor and
 * advisee, the booking request, the meeting and booking times, a status string, a creation stamp
 * and a set of independent boolean stage flags. Values arrive either all at once through the full
 * constructor or one by one through the setters after the no-argument constructor. The class keeps
 * no rule linking the flags to each other or to the status string. Whatever fills it must keep
 * them consistent, and readers should not assume any flag follows from another.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p><b>Package</b> com.velranor.badianhou_android.model
 * <p><b>FileName</b> SubscribeDetailsBean
 * <p><b>Description</b> 订阅详情
 */
public class SubscribeDetailsBean implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6L;

    private String consultationId;
    /**
     * The advisor and the advisee share the RolesBean type, so only the field they sit in tells
     * the two parties apart.
     */
    private RolesBean advisor;
    private RolesBean advisee;
    private BookingRequestBean bookingRequest;
    private boolean advisorPaid;
    private MeetingTimeBean meetingTime;
    /**
     * For Java serialization to succeed, this list and the nested beans above must be serializable
     * at runtime whenever they are non-null; otherwise writing the object throws
     * NotSerializableException.
     */
    private List<BookingTimesBean> bookingTimes;
    /**
     * Kept as a free-form string; nothing here checks it against the boolean flags below.
     */
    private String status;
    /**
     * A primitive, so it reads 0 until a constructor argument or setter supplies a value; this
     * class does not state its unit.
     */
    private long createdOn;
    /**
     * Each stage flag is stored on its own; setting one never clears or sets another, so for
     * example scheduling and consulting can both be true at once.
     */
    private boolean greaterThanScheduling;
    private boolean greaterThanToPay;
    private boolean toConsulting;
    private boolean reviewing;
    private boolean greaterThanConsulting;
    private boolean greaterThanReview;
    /**
     * The two confirmation flags are separate, so a consultation can be confirmed by one party and
     * not by the other.
     */
    private boolean advisorConfirmed;
    private boolean adviseeConfirmed;
    private boolean messageClosed;
    private boolean scheduling;
    private boolean toPay;
    private boolean consulting;
    private boolean reviewed;

    /**
     * Leaves every reference null, every flag false and createdOn 0 until the setters are called.
     */
    public SubscribeDetailsBean() {
    }

    /**
     * Arguments are taken by position in the same order as the field declarations; because so many
     * booleans sit next to each other, swapping two of them still compiles and silently stores the
     * wrong flags.
     */
    public SubscribeDetailsBean(String consultationId, RolesBean advisor, RolesBean advisee, BookingRequestBean
            bookingRequest, boolean advisorPaid, MeetingTimeBean meetingTime, List<BookingTimesBean> bookingTimes,
                                String status, long createdOn, boolean greaterThanScheduling,
                                boolean greaterThanToPay, boolean toConsulting, boolean reviewing,
                                boolean greaterThanConsulting, boolean greaterThanReview, boolean advisorConfirmed,
                                boolean adviseeConfirmed, boolean messageClosed, boolean scheduling,
                                boolean toPay, boolean consulting, boolean reviewed) {
        this.consultationId = consultationId;
        this.advisor = advisor;
        this.advisee = advisee;
        this.bookingRequest = bookingRequest;
        this.advisorPaid = advisorPaid;
        this.meetingTime = meetingTime;
        // Stores the caller's list itself, so later changes to that list show up in this bean.
        this.bookingTimes = bookingTimes;
        this.status = status;
        this.createdOn = createdOn;
        this.greaterThanScheduling = greaterThanScheduling;
        this.greaterThanToPay = greaterThanToPay;
        this.toConsulting = toConsulting;
        this.reviewing = reviewing;
        this.greaterThanConsulting = greaterThanConsulting;
        this.greaterThanReview = greaterThanReview;
        this.advisorConfirmed = advisorConfirmed;
        this.adviseeConfirmed = adviseeConfirmed;
        this.messageClosed = messageClosed;
        this.scheduling = scheduling;
        this.toPay = toPay;
        this.consulting = consulting;
        this.reviewed = reviewed;
    }


    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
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

    public boolean isAdvisorPaid() {
        return advisorPaid;
    }

    public void setAdvisorPaid(boolean advisorPaid) {
        this.advisorPaid = advisorPaid;
    }

    public MeetingTimeBean getMeetingTime() {
        return meetingTime;
    }

    public void setMeetingTime(MeetingTimeBean meetingTime) {
        this.meetingTime = meetingTime;
    }

    /**
     * Returns the stored list, not a copy; adding to or removing from it changes this bean's
     * contents.
     */
    public List<BookingTimesBean> getBookingTimes() {
        return bookingTimes;
    }

    public void setBookingTimes(List<BookingTimesBean> bookingTimes) {
        this.bookingTimes = bookingTimes;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only the status string; the stage flags keep their previous values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isGreaterThanScheduling() {
        return greaterThanScheduling;
    }

    public void setGreaterThanScheduling(boolean greaterThanScheduling) {
        this.greaterThanScheduling = greaterThanScheduling;
    }

    public boolean isGreaterThanToPay() {
        return greaterThanToPay;
    }

    public void setGreaterThanToPay(boolean greaterThanToPay) {
        this.greaterThanToPay = greaterThanToPay;
    }

    public boolean isToConsulting() {
        return toConsulting;
    }

    public void setToConsulting(boolean toConsulting) {
        this.toConsulting = toConsulting;
    }

    public boolean isReviewing() {
        return reviewing;
    }

    public void setReviewing(boolean reviewing) {
        this.reviewing = reviewing;
    }

    public boolean isGreaterThanConsulting() {
        return greaterThanConsulting;
    }

    public void setGreaterThanConsulting(boolean greaterThanConsulting) {
        this.greaterThanConsulting = greaterThanConsulting;
    }

    public boolean isGreaterThanReview() {
        return greaterThanReview;
    }

    public void setGreaterThanReview(boolean greaterThanReview) {
        this.greaterThanReview = greaterThanReview;
    }

    public boolean isAdvisorConfirmed() {
        return advisorConfirmed;
    }

    public void setAdvisorConfirmed(boolean advisorConfirmed) {
        this.advisorConfirmed = advisorConfirmed;
    }

    public boolean isAdviseeConfirmed() {
        return adviseeConfirmed;
    }

    public void setAdviseeConfirmed(boolean adviseeConfirmed) {
        this.adviseeConfirmed = adviseeConfirmed;
    }

    public boolean isMessageClosed() {
        return messageClosed;
    }

    public void setMessageClosed(boolean messageClosed) {
        this.messageClosed = messageClosed;
    }

    public boolean isScheduling() {
        return scheduling;
    }

    public void setScheduling(boolean scheduling) {
        this.scheduling = scheduling;
    }

    public boolean isToPay() {
        return toPay;
    }

    public void setToPay(boolean toPay) {
        this.toPay = toPay;
    }

    public boolean isConsulting() {
        return consulting;
    }

    public void setConsulting(boolean consulting) {
        this.consulting = consulting;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    /**
     * Builds the text from each field in declaration order; nested beans and the list print
     * through their own toString, and null references print as "null".
     */
    @Override
    public String toString() {
        return "SubscribeDetailsBean [consultationId=" + consultationId + ", advisor=" + advisor + ", advisee="
                + advisee + ", bookingRequest=" + bookingRequest + ", advisorPaid=" + advisorPaid + ", meetingTime="
                + meetingTime + ", bookingTimes=" + bookingTimes + ", status=" + status + ", createdOn=" + createdOn
                + ", greaterThanScheduling=" + greaterThanScheduling + ", greaterThanToPay=" + greaterThanToPay
                + ", toConsulting=" + toConsulting + ", reviewing=" + reviewing + ", greaterThanConsulting="
                + greaterThanConsulting + ", greaterThanReview=" + greaterThanReview + ", advisorConfirmed="
                + advisorConfirmed + ", adviseeConfirmed=" + adviseeConfirmed + ", messageClosed=" + messageClosed
                + ", scheduling=" + scheduling + ", toPay=" + toPay + ", consulting=" + consulting + ", reviewed="
                + reviewed + "]";
    }

}
