package com.velranor.badianhou_android.model;

/**
 * A paging link ({href, rel, title, type}) of the review list.
 */
public class Link {

	private String href;
	private String rel;
	private String title;
	private String type;

	public Link() {
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
