/*
 * A plain mutable bean of nine text fields, each null until its setter runs. It does not implement
 * Serializable, unlike the other models, so it cannot travel as a Serializable extra as it stands.
 */
package com.velranor.badianhou_android.model;

/**
 * One review of a tutor's service, filled by hand in TolkEvaluate. rating is numeric text and
 * reviewedOn epoch milliseconds as text.
 */
public class ReviewData {

	private String tutoringServiceId;
	private String name;
	private String raterId;
	private String rateeId;
	private String raterName;
	private String raterAvatarUrl;
	/**
	 * Text, so display code must parse it: Float.parseFloat("4.5") gives 4.5. Null or non-numeric
	 * text makes the parse throw.
	 */
	private String rating;
	private String comments;
	/**
	 * Epoch milliseconds as text, so Long.parseLong(reviewedOn) gives the long a Date needs.
	 * Nothing here checks the text.
	 */
	private String reviewedOn;

	public ReviewData() {
	}

	public String getTutoringServiceId() {
		return tutoringServiceId;
	}

	public void setTutoringServiceId(String tutoringServiceId) {
		this.tutoringServiceId = tutoringServiceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRaterId() {
		return raterId;
	}

	public void setRaterId(String raterId) {
		this.raterId = raterId;
	}

	public String getRateeId() {
		return rateeId;
	}

	public void setRateeId(String rateeId) {
		this.rateeId = rateeId;
	}

	public String getRaterName() {
		return raterName;
	}

	public void setRaterName(String raterName) {
		this.raterName = raterName;
	}

	public String getRaterAvatarUrl() {
		return raterAvatarUrl;
	}

	public void setRaterAvatarUrl(String raterAvatarUrl) {
		this.raterAvatarUrl = raterAvatarUrl;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getReviewedOn() {
		return reviewedOn;
	}

	public void setReviewedOn(String reviewedOn) {
		this.reviewedOn = reviewedOn;
	}
}
