package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * A consultation time ({time}), in epoch milliseconds.
 */
public class MeetingTimeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private long time;

	public MeetingTimeBean() {
	}

	public long getTime() {
		return time;
	}
}
