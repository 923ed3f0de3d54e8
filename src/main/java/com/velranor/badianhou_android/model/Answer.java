package com.velranor.badianhou_android.model;

/**
 * One answer of a tutor (web/tutor/getTutorAnswer), filled by TutorAnswerModel; answerCreatedTS
 * is epoch milliseconds as text, totalRanks the praise count.
 */
public class Answer {

	private String questionId;
	private String title;
	private String answerId;
	private String answerContent;
	private String answerCreatedTS;
	private String totalRanks;
	private String totalComments;

	public Answer() {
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

	public String getTotalRanks() {
		return totalRanks;
	}

	public void setTotalRanks(String totalRanks) {
		this.totalRanks = totalRanks;
	}

	public String getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(String totalComments) {
		this.totalComments = totalComments;
	}
}
