package com.velranor.badianhou_android.model;

/**
 * A trade record of web/useraccount/getTradeList: amount is signed (negative for payments),
 * createdOn epoch milliseconds.
 */
public class BalanceBean {

	private String description;
	private double amount;
	private long createdOn;

	public BalanceBean() {
	}

	public String getDescription() {
		return description;
	}

	public double getAmount() {
		return amount;
	}

	public long getCreatedOn() {
		return createdOn;
	}
}
