package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * A party of a consultation (advisor or advisee), mapped by Gson; note the capitals of the
 * keys fullName and avatarURL.
 */
public class RolesBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberId;
	private String fullName;
	private String avatarURL;
	private String headline;
	private String timeZoneId;
	private String profileFullName;

	public RolesBean() {
	}

	public String getMemberId() {
		return memberId;
	}

	public String getFullName() {
		return fullName;
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public String getHeadline() {
		return headline;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public String getProfileFullName() {
		return profileFullName;
	}
}
