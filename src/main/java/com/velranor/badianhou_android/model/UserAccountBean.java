/*
 * Holds a user account's profile data and activity counters as a serializable object that ORMLite
 * maps onto the useraccount table, one column per annotated field, with accountId as the key.
 * Objects come either from the no-argument constructor followed by setters, or from the all-fields
 * constructor. The integer fields count questions, favourite questions, consultations and answers,
 * with in-progress counts kept beside the consultation and answer totals.
 */
package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "useraccount")
public class UserAccountBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The key is not generated, so the value set here is what identifies the row in queries and
	 * updates.
	 */
	@DatabaseField(id = true)
	private String accountId;
	@DatabaseField
	private String username;
	@DatabaseField
	private String fullname;
	@DatabaseField
	private String avatarUrl;
	@DatabaseField
	private String phoneNumber;
	/**
	 * The column is named phoneConfirmed after the field, while the constructor parameter, the
	 * accessors and the toString label say tphoneConfirmed. Code that queries the table by column
	 * name must use phoneConfirmed.
	 */
	@DatabaseField
	private boolean phoneConfirmed;
	@DatabaseField
	private String timeZoneId;
	/**
	 * Counters are primitive ints, so an object built with the no-argument constructor reports 0
	 * for each until it is set.
	 */
	@DatabaseField
	private int totalOfQuestions;
	@DatabaseField
	private int totalOfFavoriteQuestions;
	@DatabaseField
	private int totalOfConsultations;
	@DatabaseField
	private int totalOfConsultationsInprogress;
	@DatabaseField
	private int totalOfAnswers;
	@DatabaseField
	private int totalOfAnswersInprogress;
	
	
	
	/**
	 * Needed by ORMLite, which creates an empty instance and then fills its fields when it reads a
	 * row.
	 */
	public UserAccountBean() {
		super();
	}

	/**
	 * Arguments are positional and neighbouring ones share a type, so swapping two counters or two
	 * strings compiles without error. The order is accountId, username, fullname, avatarUrl,
	 * phoneNumber, the phone flag, timeZoneId, then the six counters in field order.
	 */
	public UserAccountBean(String accountId, String username, String fullname,
			String avatarUrl, String phoneNumber, boolean tphoneConfirmed,
			String timeZoneId, int totalOfQuestions,
			int totalOfFavoriteQuestions, int totalOfConsultations,
			int totalOfConsultationsInprogress, int totalOfAnswers,
			int totalOfAnswersInprogress) {
		super();
		this.accountId = accountId;
		this.username = username;
		this.fullname = fullname;
		this.avatarUrl = avatarUrl;
		this.phoneNumber = phoneNumber;
		this.phoneConfirmed = tphoneConfirmed;
		this.timeZoneId = timeZoneId;
		this.totalOfQuestions = totalOfQuestions;
		this.totalOfFavoriteQuestions = totalOfFavoriteQuestions;
		this.totalOfConsultations = totalOfConsultations;
		this.totalOfConsultationsInprogress = totalOfConsultationsInprogress;
		this.totalOfAnswers = totalOfAnswers;
		this.totalOfAnswersInprogress = totalOfAnswersInprogress;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Reads the phoneConfirmed field despite the prefixed accessor name.
	 */
	public boolean isTphoneConfirmed() {
		return phoneConfirmed;
	}

	public void setTphoneConfirmed(boolean tphoneConfirmed) {
		this.phoneConfirmed = tphoneConfirmed;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public int getTotalOfQuestions() {
		return totalOfQuestions;
	}

	public void setTotalOfQuestions(int totalOfQuestions) {
		this.totalOfQuestions = totalOfQuestions;
	}

	public int getTotalOfFavoriteQuestions() {
		return totalOfFavoriteQuestions;
	}

	public void setTotalOfFavoriteQuestions(int totalOfFavoriteQuestions) {
		this.totalOfFavoriteQuestions = totalOfFavoriteQuestions;
	}

	public int getTotalOfConsultations() {
		return totalOfConsultations;
	}

	public void setTotalOfConsultations(int totalOfConsultations) {
		this.totalOfConsultations = totalOfConsultations;
	}

	public int getTotalOfConsultationsInprogress() {
		return totalOfConsultationsInprogress;
	}

	public void setTotalOfConsultationsInprogress(
			int totalOfConsultationsInprogress) {
		this.totalOfConsultationsInprogress = totalOfConsultationsInprogress;
	}

	public int getTotalOfAnswers() {
		return totalOfAnswers;
	}

	public void setTotalOfAnswers(int totalOfAnswers) {
		this.totalOfAnswers = totalOfAnswers;
	}

	public int getTotalOfAnswersInprogress() {
		return totalOfAnswersInprogress;
	}

	public void setTotalOfAnswersInprogress(int totalOfAnswersInprogress) {
		this.totalOfAnswersInprogress = totalOfAnswersInprogress;
	}

	@Override
	public String toString() {
		return "UserAccountBean [accountId=" + accountId + ", username="
				+ username + ", fullname=" + fullname + ", avatarUrl="
				+ avatarUrl + ", phoneNumber=" + phoneNumber
				+ ", tphoneConfirmed=" + phoneConfirmed + ", timeZoneId="
				+ timeZoneId + ", totalOfQuestions=" + totalOfQuestions
				+ ", totalOfFavoriteQuestions=" + totalOfFavoriteQuestions
				+ ", totalOfConsultations=" + totalOfConsultations
				+ ", totalOfConsultationsInprogress="
				+ totalOfConsultationsInprogress + ", totalOfAnswers="
				+ totalOfAnswers + ", totalOfAnswersInprogress="
				+ totalOfAnswersInprogress + "]";
	}
	
	
}
