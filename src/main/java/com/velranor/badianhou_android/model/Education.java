/*
 * Holds the entry as a plain mutable bean: each field starts null, and its setter stores the value
 * as given, with no checks or conversion.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * One education entry of a tutor detail, filled by hand in TutorDetailModel. Same keys as
 * EducationBean, but the years are kept as text (integer text such as "2010").
 */
public class Education implements Serializable {

	/**
	 * A fixed stream id, so serialized instances stay readable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String profileId;
	private String educationId;
	private String schoolName;
	private String fieldOfStudy;
	private String degree;
	/**
	 * Nothing here checks the year text, so it may be null or not a number. Parse it with that in
	 * mind: Integer.parseInt(null) throws NumberFormatException.
	 */
	private String beginsYear;
	private String endsYear;
	private String description;

	public Education() {
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getEducationId() {
		return educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getFieldOfStudy() {
		return fieldOfStudy;
	}

	public void setFieldOfStudy(String fieldOfStudy) {
		this.fieldOfStudy = fieldOfStudy;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getBeginsYear() {
		return beginsYear;
	}

	public void setBeginsYear(String beginsYear) {
		this.beginsYear = beginsYear;
	}

	/**
	 * Returns the stored text as is; nothing keeps it after beginsYear.
	 */
	public String getEndsYear() {
		return endsYear;
	}

	public void setEndsYear(String endsYear) {
		this.endsYear = endsYear;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
