package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A time zone ({timeZoneId, name, fullName}); stored by ORMLite in the "timezone" table with the
 * zone id (as TimeZone.getID() gives it) as the key.
 */
@DatabaseTable(tableName = "timezone")
public class TimeZoneBean {

	@DatabaseField(id = true)
	private String timeZoneId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String fullName;

	public TimeZoneBean() {
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public String toString() {
		return "TimeZoneBean [timeZoneId=" + timeZoneId + ", name=" + name + ", fullName=" + fullName + "]";
	}
}
