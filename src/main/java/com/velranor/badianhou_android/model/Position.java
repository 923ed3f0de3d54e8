/*
 * A plain mutable bean: every field has a getter and a setter that store and return the value
 * unchanged. The strings start null and current starts false, and nothing here converts or checks
 * the year and month text.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * One work-history entry; Gson maps it from web/resume/getWorkList "positions", and
 * TutorDetailModel fills it by hand. Years and months are text: endsYear "0" means until now.
 */
public class Position implements Serializable {

	/**
	 * A fixed stream id, so serialized entries stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String profileId;
	private String positionId;
	private String companyName;
	private String title;
	private String location;
	private String summary;
	/**
	 * Years and months are text, so a reader must parse them and allow for null. For example,
	 * endsYear "0" parses to 0 and stands for until now, not for year 0.
	 */
	private String beginsYear;
	private String endsYear;
	private String beginsMonth;
	private String endsMonth;
	/**
	 * Kept apart from endsYear. Nothing here ties current being true to endsYear being "0", so a
	 * reader should check both.
	 */
	private boolean current;

	public Position() {
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBeginsYear() {
		return beginsYear;
	}

	public void setBeginsYear(String beginsYear) {
		this.beginsYear = beginsYear;
	}

	public String getEndsYear() {
		return endsYear;
	}

	public void setEndsYear(String endsYear) {
		this.endsYear = endsYear;
	}

	public String getBeginsMonth() {
		return beginsMonth;
	}

	public void setBeginsMonth(String beginsMonth) {
		this.beginsMonth = beginsMonth;
	}

	public String getEndsMonth() {
		return endsMonth;
	}

	public void setEndsMonth(String endsMonth) {
		this.endsMonth = endsMonth;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}
}
