package com.velranor.badianhou_android.model;

/**
 * A job row of JobAdapter: company, position and time.
 */
public class JobBean {

	private String company;
	private String position;
	private String time;

	public JobBean() {
	}

	public JobBean(String company, String position, String time) {
		this.company = company;
		this.position = position;
		this.time = time;
	}
}
