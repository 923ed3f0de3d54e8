package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An industry ({code, name}); stored by ORMLite in the "industry" table with code as the key.
 */
@DatabaseTable(tableName = "industry")
public class IndustryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String code;
	@DatabaseField
	private String name;

	public IndustryBean() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "IndustryBean [code=" + code + ", name=" + name + "]";
	}
}
