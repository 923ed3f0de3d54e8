/*
 * A mutable bean of four text fields, each null until set, stored and returned unchanged without
 * parsing.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * A tutor's totals as the server sends them (text, not numbers); totalOfReviews is integer text.
 */
public class ServiceSummary implements Serializable {

	/**
	 * A fixed stream id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Integer.parseInt turns "12" into 12, but null or non-numeric text throws, so check it before
	 * using a count as a number.
	 */
	private String totalOfReviews;
	private String totalOfConsultations;
	private String totalOfAnswers;
	/**
	 * Text as received; its number format is not checked here.
	 */
	private String rating;

	public ServiceSummary() {
	}

	public String getTotalOfReviews() {
		return totalOfReviews;
	}

	public void setTotalOfReviews(String totalOfReviews) {
		this.totalOfReviews = totalOfReviews;
	}

	public String getTotalOfConsultations() {
		return totalOfConsultations;
	}

	public void setTotalOfConsultations(String totalOfConsultations) {
		this.totalOfConsultations = totalOfConsultations;
	}

	public String getTotalOfAnswers() {
		return totalOfAnswers;
	}

	public void setTotalOfAnswers(String totalOfAnswers) {
		this.totalOfAnswers = totalOfAnswers;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
