package com.velranor.badianhou_android.model;

import java.io.Serializable;

/**
 * The price of a booking request; amountDisplay is plain decimal text such as "200.00".
 */
public class PriceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String amountDisplay;

	public PriceBean() {
	}

	public String getAmountDisplay() {
		return amountDisplay;
	}
}
