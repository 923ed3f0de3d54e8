/*
 * A plain mutable holder with getters and setters that does no parsing or checking. Callers
 * convert the text fields themselves, as AnswersAdapter does by calling Long.parseLong on
 * answerCreatedTS, so non-numeric text there breaks that row.
 */
package com.velranor.badianhou_android.model;

/**
 * One answer row ({questionId, title, answerId, answerContent, ...}) of an answer list, filled
 * by hand in AllAnswersListModel. Counts and times are kept as text. The flags are local: isgood
 * and isshoucang (praised / collected by me, from getPraiseAnswer), tempisgood (praised in this
 * session).
 */
public class AnswerDetailModel {

	private String questionId;
	private String title;
	private String answerId;
	private String answerContent;
	/**
	 * AnswersAdapter reads this as epoch milliseconds in text form; a null or non-numeric value
	 * makes Long.parseLong throw while the row is drawn.
	 */
	private String answerCreatedTS;
	private String createdTS;
	private String totalComments;
	/**
	 * AnswersAdapter shows this text as is as the praise count.
	 */
	private String totalRanks;
	private String ownerId;
	private Owner owner;
	private Replier replier;
	/**
	 * All three flags start false on construction and are set only through their setters.
	 */
	private boolean isgood;
	private boolean isshoucang;
	private boolean tempisgood;

	public AnswerDetailModel() {
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getAnswerCreatedTS() {
		return answerCreatedTS;
	}

	public void setAnswerCreatedTS(String answerCreatedTS) {
		this.answerCreatedTS = answerCreatedTS;
	}

	public String getCreatedTS() {
		return createdTS;
	}

	public void setCreatedTS(String createdTS) {
		this.createdTS = createdTS;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments;
	}

	public String getTotalRanks() {
		return totalRanks;
	}

	public void setTotalRanks(String totalRanks) {
		this.totalRanks = totalRanks;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public Replier getReplier() {
		return replier;
	}

	public void setReplier(Replier replier) {
		this.replier = replier;
	}

	/**
	 * The getter is named isIsgood because the field itself begins with "is".
	 */
	public boolean isIsgood() {
		return isgood;
	}

	public void setIsgood(boolean isgood) {
		this.isgood = isgood;
	}

	public void setIsshoucang(boolean isshoucang) {
		this.isshoucang = isshoucang;
	}

	public boolean isTempisgood() {
		return tempisgood;
	}

	public void setTempisgood(boolean tempisgood) {
		this.tempisgood = tempisgood;
	}
}
