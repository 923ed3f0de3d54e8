package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A province ({placeCode, name, nation}); stored by ORMLite in the "province" table. The nation
 * is a foreign field, so its column is "nation_id" (ProvinceDao queries it) and only its
 * countryCode is loaded until the nation is refreshed.
 */
@DatabaseTable(tableName = "province")
public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField(id = true)
	private String placeCode;
	@DatabaseField
	private String name;
	@DatabaseField(foreign = true)
	private NationBean nation;

	public ProvinceBean() {
	}

	public String getPlaceCode() {
		return placeCode;
	}

	public void setPlaceCode(String placeCode) {
		this.placeCode = placeCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NationBean getNation() {
		return nation;
	}

	public void setNation(NationBean nation) {
		this.nation = nation;
	}

	@Override
	public String toString() {
		return "ProvinceBean [placeCode=" + placeCode + ", name=" + name + ", nation=" + nation + "]";
	}
}
