package com.velranor.badianhou_android.model;

/**
 * One recommended tutor service: the tutor's profile, the service and the tutor's review summary.
 * Filled by RecommendationModel.
 */
public class RecommendationItem {

	private BasicProfile profile;
	private TutoringService service;
	private ReviewSummary reviewSummary;

	public RecommendationItem() {
	}

	public BasicProfile getProfile() {
		return profile;
	}

	public void setProfile(BasicProfile profile) {
		this.profile = profile;
	}

	public TutoringService getService() {
		return service;
	}

	public void setService(TutoringService service) {
		this.service = service;
	}

	public ReviewSummary getReviewSummary() {
		return reviewSummary;
	}

	public void setReviewSummary(ReviewSummary reviewSummary) {
		this.reviewSummary = reviewSummary;
	}

	/**
	 * Review count and rounded rating, kept as integer text.
	 */
	public static class ReviewSummary {
		private String totalNumber;
		private String level;

		public String getTotalNumber() {
			return totalNumber;
		}

		public void setTotalNumber(String totalNumber) {
			this.totalNumber = totalNumber;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}
	}
}
