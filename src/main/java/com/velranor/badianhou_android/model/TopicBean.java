package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A topic ({code, name}) of web/tutor/getTopicList; stored by ORMLite in the "topic" table.
 */
@DatabaseTable(tableName = "topic")
public class TopicBean {

	@DatabaseField(id = true)
	private String code;
	@DatabaseField
	private String name;

	public TopicBean() {
	}

	@Override
	public String toString() {
		return "TopicBean [code=" + code + ", name=" + name + "]";
	}
}
