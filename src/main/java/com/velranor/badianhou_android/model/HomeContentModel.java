/*
 * Value object for one home screen content item: a title plus advertisement fields for an
 * advisor's id, name, headline and topic, an image URL, a target URL and a type.
 * HomeContentsListModel fills one object per JSON array entry, reading JSON keys named exactly
 * like these fields. All values are strings and are stored without checks.
 */
package com.velranor.badianhou_android.model;

public class HomeContentModel {
	private String title;
	/**
	 * The snake_case names match the JSON keys one to one; renaming a field here does not change
	 * the keys HomeContentsListModel reads.
	 */
	private String field_ad_advisor_id;
	private String field_ad_advisor_name;
	private String field_ad_advisor_headline;
	private String field_ad_advisor_topic;
	private String field_ad_image_url;
	/**
	 * Kept as raw text; nothing here checks that it is a valid URL.
	 */
	private String field_ad_url;
	/**
	 * A free-form string; no set of allowed values is defined in this class.
	 */
	private String field_ad_type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getField_ad_advisor_id() {
		return field_ad_advisor_id;
	}

	public void setField_ad_advisor_id(String field_ad_advisor_id) {
		this.field_ad_advisor_id = field_ad_advisor_id;
	}

	public String getField_ad_advisor_name() {
		return field_ad_advisor_name;
	}

	public void setField_ad_advisor_name(String field_ad_advisor_name) {
		this.field_ad_advisor_name = field_ad_advisor_name;
	}

	public String getField_ad_advisor_headline() {
		return field_ad_advisor_headline;
	}

	public void setField_ad_advisor_headline(String field_ad_advisor_headline) {
		this.field_ad_advisor_headline = field_ad_advisor_headline;
	}

	public String getField_ad_advisor_topic() {
		return field_ad_advisor_topic;
	}

	public void setField_ad_advisor_topic(String field_ad_advisor_topic) {
		this.field_ad_advisor_topic = field_ad_advisor_topic;
	}

	public String getField_ad_image_url() {
		return field_ad_image_url;
	}

	public void setField_ad_image_url(String field_ad_image_url) {
		this.field_ad_image_url = field_ad_image_url;
	}

	public String getField_ad_url() {
		return field_ad_url;
	}

	public void setField_ad_url(String field_ad_url) {
		this.field_ad_url = field_ad_url;
	}

	public String getField_ad_type() {
		return field_ad_type;
	}

	public void setField_ad_type(String field_ad_type) {
		this.field_ad_type = field_ad_type;
	}

}
