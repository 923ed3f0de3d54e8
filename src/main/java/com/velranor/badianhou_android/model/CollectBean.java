/*
 * Value object for one saved answer: the question id and title, the answer id and content, a
 * creation time and the Replier who wrote the answer. It can be built empty or all at once, and it
 * has a toString for logging.
 */
package com.velranor.badianhou_android.model;

public class CollectBean {

	public CollectBean() {

	}

	/**
	 * Stores every argument as given, with no null checks; the Replier reference is kept rather
	 * than copied.
	 */
	public CollectBean(String questionId, String title, String answerId, String answerContent, long createdOn,
			Replier replier) {
		this.questionId = questionId;
		this.title = title;
		this.answerId = answerId;
		this.answerContent = answerContent;
		this.createdOn = createdOn;
		this.replier = replier;
	}

	private String questionId;
	private String title;
	private String answerId;
	private String answerContent;
	/**
	 * Stored as a long, unlike the string timestamps in the answer models in this package, so
	 * those values must be converted before being put here.
	 */
	private long createdOn;
	private Replier replier;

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

	public long getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public Replier getReplier() {
		return replier;
	}

	public void setReplier(Replier replier) {
		this.replier = replier;
	}

	@Override
	public String toString() {
		// Embeds the Replier's own toString, so its detail depends on that class.
		return "CollectBean [questionId=" + questionId + ", title=" + title + ", answerId=" + answerId
				+ ", answerContent=" + answerContent + ", createdOn=" + createdOn + ", replier=" + replier + "]";
	}

}
