package com.velranor.badianhou_android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

/**
 * The logged-in user. Gson fills accountId, avatarUrl, fullname, expires and roles from the
 * "result" of web/user/login and web/user/register; the other fields are kept locally (roless is
 * roles joined with commas, becometutor the step reached in the tutor wizard, the tutor* fields
 * its inputs). Stored by ORMLite in the "user" table with accountId as the key; roles is not
 * stored.
 */
@DatabaseTable(tableName = "user")
public class UserBean {

	@DatabaseField(id = true)
	private String accountId;
	@DatabaseField
	private String avatarUrl;
	@DatabaseField
	private String fullname;
	@DatabaseField
	private String expires;
	@DatabaseField
	private String roless;
	@DatabaseField
	private String headline;
	@DatabaseField
	private String industrycode;
	@DatabaseField
	private String industryname;
	@DatabaseField
	private String loctionname;
	@DatabaseField
	private String provinceCode;
	@DatabaseField
	private String countryCode;
	@DatabaseField
	private String tutorname;
	@DatabaseField
	private int becometutor;
	/**
	 * The user's saved tutoring service; read again with the user, so its fields are filled.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private TutoringService tutoringService;
	private String[] roles;

	public UserBean() {
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getRoless() {
		return roless;
	}

	public void setRoless(String roless) {
		this.roless = roless;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getIndustrycode() {
		return industrycode;
	}

	public void setIndustrycode(String industrycode) {
		this.industrycode = industrycode;
	}

	public String getIndustryname() {
		return industryname;
	}

	public void setIndustryname(String industryname) {
		this.industryname = industryname;
	}

	public String getLoctionname() {
		return loctionname;
	}

	public void setLoctionname(String loctionname) {
		this.loctionname = loctionname;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getTutorname() {
		return tutorname;
	}

	public void setTutorname(String tutorname) {
		this.tutorname = tutorname;
	}

	public String[] getRoles() {
		return roles;
	}

	public int getBecometutor() {
		return becometutor;
	}

	public void setBecometutor(int becometutor) {
		this.becometutor = becometutor;
	}

	public TutoringService getTutoringService() {
		return tutoringService;
	}

	public void setTutoringService(TutoringService tutoringService) {
		this.tutoringService = tutoringService;
	}

	@Override
	public String toString() {
		return "UserBean [accountId=" + accountId + ", avatarUrl=" + avatarUrl + ", fullname=" + fullname
				+ ", expires=" + expires + ", roless=" + roless + ", roles=" + Arrays.toString(roles)
				+ ", becometutor=" + becometutor + ", tutorname=" + tutorname + ", headline=" + headline
				+ ", industrycode=" + industrycode + ", industryname=" + industryname + ", countryCode="
				+ countryCode + ", provinceCode=" + provinceCode + ", loctionname=" + loctionname
				+ ", tutoringService=" + tutoringService + "]";
	}
}
