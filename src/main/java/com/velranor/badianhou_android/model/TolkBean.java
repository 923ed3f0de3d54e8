/*
 * Holds one advisor's profile, review summary and offered service as flat fields. The fields are
 * filled either from a JSON string or through the positional constructor and the setters. The JSON
 * constructor reads three nested objects, profile, reviewSummary and service, plus a top-level
 * advisorId. It copies their values in a fixed order and stops at the first missing or mistyped
 * key. toString prints every field, including the tag contents.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>FileName</b> TolkBean
 */
public class TolkBean implements Serializable {
    /**
     * Fixed serial version; also returned by the static getSerialversionuid below.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read from the top level of the JSON; the fields down to industry come from the nested
     * profile object.
     */
    String advisorId;

    String profileId;

    String fullname;

    String avatarUrl;

    String headline;

    /**
     * Filled from the profile key industryName, not from a key named industry.
     */
    String industry;

    /**
     * This field and level come from the reviewSummary object through getInt, which throws
     * JSONException when the value is missing or not numeric.
     */
    int totalNumber;

    int level;

    /**
     * From here to target, values come from the nested service object.
     */
    String tutoringServiceId;

    String name;

    String topicCode;

    String topicName;

    String description;

    /**
     * Kept as the raw text from the JSON; it is never parsed as a number here.
     */
    String price;

    // 谈话价格
    String priceDisplay;

    String durationMinutes;

    String createTime;

    // 标签
    String[] tags;

    String target;

    /**
     * The JSON constructor never reads this field; only the positional constructor or setPosition
     * gives it a value.
     */
    String position;

    /**
     * Leaves every reference null and both counters 0 until the setters run.
     */
    public TolkBean() {
        super();
    }


    /**
     * Reads keys strictly in source order. If any key is missing, getString or getJSONObject
     * throws. The catch only prints the trace, so the caller gets a partly filled bean: the fields
     * read before the failure hold values and the later ones stay null or 0.
     */
    public TolkBean(String result) {
        try {
            // Throws JSONException, caught below, when the text is not a JSON object; then every
            // field stays at its default.
            JSONObject resultjo = new JSONObject(result);
            this.advisorId = resultjo.getString("advisorId");
            JSONObject profilejo = resultjo.getJSONObject("profile");
            this.profileId = profilejo.getString("profileId");
            this.fullname = profilejo.getString("fullname");
            this.avatarUrl = profilejo.getString("avatarUrl");
            this.headline = profilejo.getString("headline");
            this.industry = profilejo.getString("industryName");
            JSONObject reviewSummaryjo = resultjo.getJSONObject("reviewSummary");
            this.totalNumber = reviewSummaryjo.getInt("totalNumber");
            this.level = reviewSummaryjo.getInt("level");
            JSONObject servicejo = resultjo.getJSONObject("service");
            this.tutoringServiceId = servicejo.getString("tutoringServiceId");
            this.name = servicejo.getString("name");
            this.topicCode = servicejo.getString("topicCode");
            this.topicName = servicejo.getString("topicName");
            this.description = servicejo.getString("description");
            this.price = servicejo.getString("price");
            this.priceDisplay = servicejo.getString("priceDisplay");
            this.durationMinutes = servicejo.getString("durationMinutes");
            this.createTime = servicejo.getString("createTime");
            JSONArray tagsja = servicejo.getJSONArray("tags");
            // An empty array fails the length test, which is why tags stays null for an empty list
            // instead of becoming an empty array.
            if (tagsja != null && tagsja.length() > 0) {
                tags = new String[tagsja.length()];
                for (int i = 0; i < tagsja.length(); i++) {
                    // Copies the elements in array order, so tags[0] is the first JSON element.
                    tags[i] = tagsja.getString(i);
                }
            }
            // Read last, so a failure on any earlier key, tags included, leaves target null.
            this.target = servicejo.getString("target");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The parameter order differs from the field order, with avatarUrl before profileId and
     * position after industry, so callers must follow this signature and not the field list.
     */
    public TolkBean(String advisorId, String avatarUrl, String profileId,
                    String fullname, String headline, String industry, String position,
                    int totalNumber, int level, String tutoringServiceId, String name,
                    String topicCode, String topicName, String description, String price,
                    String priceDisplay, String durationMinutes, String createTime, String[] tags,
                    String target) {
        super();
        this.advisorId = advisorId;
        this.avatarUrl = avatarUrl;
        this.profileId = profileId;
        this.fullname = fullname;
        this.headline = headline;
        this.industry = industry;
        this.position = position;
        this.totalNumber = totalNumber;
        this.level = level;
        this.tutoringServiceId = tutoringServiceId;
        this.name = name;
        this.topicCode = topicCode;
        this.topicName = topicName;
        this.description = description;
        this.price = price;
        this.priceDisplay = priceDisplay;
        this.durationMinutes = durationMinutes;
        this.createTime = createTime;
        // Stores the caller's array directly, so later edits to that array show up in this bean.
        this.tags = tags;
        this.target = target;
    }

    public String getAdvisorId() {
        return advisorId;
    }

    public void setAdvisorId(String advisorId) {
        this.advisorId = advisorId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    /**
     * Exposes the serial version constant through a static getter.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Uses Arrays.toString so the tag values themselves appear; a null tags array prints as
     * "null".
     */
    @Override
    public String toString() {
        return "TolkBean [advisorId=" + advisorId + ", avatarUrl=" + avatarUrl
                + ", profileId=" + profileId + ", fullname=" + fullname
                + ", headline=" + headline + ", industry=" + industry
                + ", position=" + position + ", totalNumber=" + totalNumber
                + ", level=" + level + ", tutoringServiceId=" + tutoringServiceId
                + ", name=" + name + ", topicCode=" + topicCode + ", topicName="
                + topicName + ", description=" + description + ", price=" + price
                + ", priceDisplay=" + priceDisplay + ", durationMinutes="
                + durationMinutes + ", createTime=" + createTime + ", tags="
                + Arrays.toString(tags) + ", target=" + target + "]";
    }


}
