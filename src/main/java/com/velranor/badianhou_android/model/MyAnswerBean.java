package com.velranor.badianhou_android.model;

/**
 * A row of web/answer/getMyAnswerList: a question I can answer or have answered (answerId ""
 * when not answered yet). content is the question text; tags is never null.
 */
public class MyAnswerBean {

	private String questionId;
	private String answerId;
	private String title;
	private String content;
	private String[] tags;

	public MyAnswerBean() {
	}

	public String getQuestionId() {
		return questionId;
	}

	public String getAnswerId() {
		return answerId;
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
}
