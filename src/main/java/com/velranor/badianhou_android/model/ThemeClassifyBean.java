package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A topic type ({code, name, description}); stored by ORMLite in the "themeclassify" table.
 * descriptionT is local: the description of the same item in the "advisor" list.
 */
@DatabaseTable(tableName = "themeclassify")
public class ThemeClassifyBean {

	@DatabaseField(id = true)
	private String code;
	@DatabaseField
	private String name;
	@DatabaseField
	private String description;
	@DatabaseField
	private String descriptionT;

	public ThemeClassifyBean() {
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDescriptionT() {
		return descriptionT;
	}

	public void setDescriptionT(String descriptionT) {
		this.descriptionT = descriptionT;
	}

	@Override
	public String toString() {
		return "ThemeClassifyBean [code=" + code + ", name=" + name + ", description=" + description
				+ ", descriptionT=" + descriptionT + "]";
	}
}
