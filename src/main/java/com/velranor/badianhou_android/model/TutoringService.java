/*
 * Holds one tutoring service both as a serializable value object and as an ORMLite-mapped row of
 * the tutoringService table. Each annotated field becomes a column named after the field, keyed by
 * uid. The tags array has no annotation, so only its text companion tagss is stored. The two are
 * reached through separate accessors with no conversion between them. The rest are plain getters
 * and setters plus a toString that prints every field.
 */
package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;

@DatabaseTable(tableName="tutoringService")
public class TutoringService implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * uid is the primary key and is not a generated id, so the caller must set it before the
	 * object is created in the table; two objects with the same uid refer to the same row.
	 */
	@DatabaseField(id = true)
	private String uid;
	@DatabaseField
	private String tutoringServiceId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String topicCode;
	@DatabaseField
	private String topicName;
	@DatabaseField
	private String description;
	@DatabaseField
	private String price;
	@DatabaseField
	private String priceDisplay;
	@DatabaseField
	private String durationMinutes;
	@DatabaseField
	private String defaultDescription;
	/**
	 * Primitive booleans such as freePrice and approveStatus can't be null, so a flag that was
	 * never set is stored as false.
	 */
	@DatabaseField
	private boolean freePrice;
	@DatabaseField
	private String createTime;
	/**
	 * Not a database column, so a service loaded from the table has tags null; only tagss survives
	 * a round trip through the database.
	 */
	private String[] tags;
	@DatabaseField
	private String tagss;
	@DatabaseField
	private String target;
	@DatabaseField
	private String profession;
	@DatabaseField
	private String imageName;
	@DatabaseField
	private String totalRating;
	@DatabaseField
	private boolean approveStatus;
	/**
	 * Starts false on each new object; because it is a column, the stored value replaces it when a
	 * row is read.
	 */
	@DatabaseField
	private boolean isselec=false;
	
	
	public String getUid() {
		return uid;
	}

	
	public void setUid(String uid) {
		this.uid = uid;
	}

	
	public boolean isIsselec() {
		return isselec;
	}

	
	public void setIsselec(boolean isselec) {
		this.isselec = isselec;
	}

	public String getTotalRating() {
		return totalRating;
	}

	public void setTotalRating(String totalRating) {
		this.totalRating = totalRating;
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

	public String getTopicCode() {
		return topicCode;
	}

	public void setTopicCode(String topicCode) {
		this.topicCode = topicCode;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceDisplay() {
		return priceDisplay;
	}

	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}

	public String getDurationMinutes() {
		return durationMinutes;
	}

	public void setDurationMinutes(String durationMinutes) {
		this.durationMinutes = durationMinutes;
	}

	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		this.defaultDescription = defaultDescription;
	}

	public boolean isFreePrice() {
		return freePrice;
	}

	public void setFreePrice(boolean freePrice) {
		this.freePrice = freePrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(boolean approveStatus) {
		this.approveStatus = approveStatus;
	}
	

	public String getTagss() {
		return tagss;
	}


	public void setTagss(String tagss) {
		this.tagss = tagss;
	}


	/**
	 * Arrays.toString prints the tag elements, and prints null instead of throwing when tags was
	 * never set, which is the state of a service read from the database.
	 */
	@Override
	public String toString() {
		return "TutoringService [uid=" + uid + ", tutoringServiceId="
				+ tutoringServiceId + ", name=" + name + ", topicCode="
				+ topicCode + ", topicName=" + topicName + ", description="
				+ description + ", price=" + price + ", priceDisplay="
				+ priceDisplay + ", durationMinutes=" + durationMinutes
				+ ", defaultDescription=" + defaultDescription + ", freePrice="
				+ freePrice + ", createTime=" + createTime + ", tags="
				+ Arrays.toString(tags) + ", tagss=" + tagss + ", target="
				+ target + ", profession=" + profession + ", imageName="
				+ imageName + ", totalRating=" + totalRating
				+ ", approveStatus=" + approveStatus + ", isselec=" + isselec
				+ "]";
	}
	
	
}
