package com.velranor.badianhou_android.model;

/**
 * One comment on an answer ({commentId, answerId, content, createdTS, owner}); createdTS is epoch
 * milliseconds as text. Filled by PingLunByAnIdModel.
 */
public class PingLunContentModel {

	private String content;
	private String createdTS;
	private Owner owner;

	public PingLunContentModel() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedTS() {
		return createdTS;
	}

	public void setCreatedTS(String createdTS) {
		this.createdTS = createdTS;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}
}
