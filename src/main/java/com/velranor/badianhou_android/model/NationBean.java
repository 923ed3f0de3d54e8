/*
 * ORMLite-mapped country record stored in the "nation" table, keyed by a country code and holding
 * a local name and an English name. It is Serializable, and it has the no-argument constructor
 * ORMLite uses when building rows it reads.
 */
package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is set here rather than taken from the class name.
 */
@DatabaseTable(tableName = "nation")
public class NationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Required by ORMLite to create instances when rows are read.
	 */
	public NationBean() {

	}

	public NationBean(String countryCode, String countryName, String countryEnname) {
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.countryEnname = countryEnname;
	}

	/**
	 * The country code is the primary key, so saving a second bean with the same code refers to
	 * the same row.
	 */
	@DatabaseField(id = true)
	String countryCode;
	@DatabaseField
	String countryName;
	@DatabaseField
	String countryEnname;

	/**
	 * Reads the same countryCode field as getCountryCode; both accessor pairs act on one value.
	 */
	public String getCoutryCode() {
		return countryCode;
	}

	public void setCoutryCode(String coutryCode) {
		this.countryCode = coutryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryEnname() {
		return countryEnname;
	}

	public void setCountryEnname(String countryEnname) {
		this.countryEnname = countryEnname;
	}

	@Override
	public String toString() {
		return "NationBean [countryCode=" + countryCode + ", countryName=" + countryName + ", countryEnname="
				+ countryEnname + "]";
	}

}
