package com.velranor.badianhou_android.model;

/**
 * A dial-code country of FormatUtil.getCountryList(): flag drawable id, name and code such as
 * "+86". Not the stored NationBean.
 */
public class CountryBean {

	private int id;
	private String name;
	private String coding;

	public CountryBean() {
	}

	public CountryBean(int id, String name, String coding) {
		this.id = id;
		this.name = name;
		this.coding = coding;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCoding() {
		return coding;
	}
}
