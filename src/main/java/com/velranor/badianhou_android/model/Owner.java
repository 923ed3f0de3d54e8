package com.velranor.badianhou_android.model;

/**
 * A person as the answer replies carry it ({id, name, avatarUrl, avatarHash, headline, empty}):
 * the asker of a question, the writer of an answer or comment. Filled by hand in the answer models,
 * and by Gson (as Replier inside CollectBean), so the field names are the JSON keys.
 */
public class Owner {

	private String id;
	private String name;
	private String avatarUrl;
	private String avatarHash;
	private String headline;
	private String empty;

	public Owner() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setAvatarHash(String avatarHash) {
		this.avatarHash = avatarHash;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public void setEmpty(String empty) {
		this.empty = empty;
	}

	@Override
	public String toString() {
		return "Owner [id=" + id + ", name=" + name + ", avatarUrl=" + avatarUrl + ", avatarHash="
				+ avatarHash + ", headline=" + headline + ", empty=" + empty + "]";
	}
}
