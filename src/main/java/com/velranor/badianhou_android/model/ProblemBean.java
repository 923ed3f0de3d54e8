package com.velranor.badianhou_android.model;

/**
 * A row of web/answer/getMyQuestionList: a question I asked. createdTS is epoch milliseconds.
 */
public class ProblemBean {

	private String questionId;
	private String title;
	private String content;
	private String[] tags;
	private long createdTS;

	public ProblemBean() {
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String[] getTags() {
		return tags;
	}

	public long getCreatedTS() {
		return createdTS;
	}
}
