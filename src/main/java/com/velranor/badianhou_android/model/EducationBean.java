/*
 * A read-mostly bean. The full constructor sets all eight fields, and the no-argument one leaves
 * the strings null and the years 0. Afterwards only the school, field of study and the two years
 * have setters.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * One education entry of the résumé; Gson maps it from web/resume/getEducation "educations".
 * The years are ints here (see Education for the text form).
 */
public class EducationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String profileId;
	private String educationId;
	private String schoolName;
	private String fieldOfStudy;
	private String degree;
	/**
	 * An int defaults to 0, so a year that was never set, or is missing from the JSON, reads as 0
	 * rather than null. Check for 0 before showing it.
	 */
	private int beginsYear;
	private int endsYear;
	private String description;

	public EducationBean() {
	}

	/**
	 * Arguments go in field order. beginsYear and endsYear are both int, so swapping them still
	 * compiles and silently stores the years reversed.
	 */
	public EducationBean(String profileId, String educationId, String schoolName, String fieldOfStudy,
			String degree, int beginsYear, int endsYear, String description) {
		this.profileId = profileId;
		this.educationId = educationId;
		this.schoolName = schoolName;
		this.fieldOfStudy = fieldOfStudy;
		this.degree = degree;
		this.beginsYear = beginsYear;
		this.endsYear = endsYear;
		this.description = description;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getEducationId() {
		return educationId;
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

	public int getBeginsYear() {
		return beginsYear;
	}

	public void setBeginsYear(int beginsYear) {
		this.beginsYear = beginsYear;
	}

	public int getEndsYear() {
		return endsYear;
	}

	public void setEndsYear(int endsYear) {
		this.endsYear = endsYear;
	}

	public String getDescription() {
		return description;
	}
}
