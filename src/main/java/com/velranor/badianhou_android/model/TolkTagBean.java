package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A talk tag ({name}); stored by ORMLite in the "tolktag" table with the name as the key.
 */
@DatabaseTable(tableName = "tolktag")
public class TolkTagBean {

	@DatabaseField(id = true)
	private String name;

	public TolkTagBean() {
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "TolkTagBean [name=" + name + "]";
	}
}
