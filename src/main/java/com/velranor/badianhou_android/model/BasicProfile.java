/*
 * A Serializable holder for one profile: name, avatar and headline, paired code/name values for
 * industry, function, country, province and city, and three free-text fields. It has only getters
 * and setters, with no checks or derived values. Being Serializable lets the whole profile pass
 * through Java serialization in one piece.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * A résumé profile: filled by hand from a tutor detail's "basicProfile", and by Gson as
 * ResumeBean. Field names are the JSON keys (introducation is spelt as the server sends it).
 */
public class BasicProfile implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible field changes; changing it
	 * makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String profileId;
	private String fullname;
	private String avatarUrl;
	private String headline;
	/**
	 * Industry, function, country, province and city each keep a code and a display name as
	 * separate fields. Nothing here keeps the two in step, so code that sets one should set the
	 * other too.
	 */
	private String industryCode;
	private String industryName;
	private String functionCode;
	private String functionName;
	private String countryCode;
	private String countryName;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String summary;
	private String story;
	/**
	 * No annotation renames any field, so Gson matches JSON keys to field names and a field
	 * renamed here would no longer be filled.
	 */
	private String introducation;

	/**
	 * Every field starts null until a setter or Gson fills it.
	 */
	public BasicProfile() {
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getIntroducation() {
		return introducation;
	}

	public void setIntroducation(String introducation) {
		this.introducation = introducation;
	}
}
