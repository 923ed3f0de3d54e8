/*
 * A plain mutable holder with no logic of its own. Every field starts null, and each getter and
 * setter returns or stores the value unchanged. Nothing checks that the chosen service id or title
 * matches an entry of the services list.
 */
package com.velranor.badianhou_android.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a booking carries from the tutor page to the confirm screen (a Bundle extra): the tutor,
 * his profile and services, and the chosen service, description and attached file.
 */
public class CreateAppointmentModel implements Serializable {

	/**
	 * A fixed stream id, so Java serialization keeps accepting written instances after fields are
	 * added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String advisorId;
	private String tutoringServiceId;
	private String tutoringServiceTitle;
	private String description;
	private String fileId;
	/**
	 * Java serialization also writes this profile and every element of the services list. Their
	 * classes, and the list's runtime class, must be serializable, or writing throws
	 * NotSerializableException.
	 */
	private BasicProfile basicProfile;
	private List<TutoringService> tutoringServices;

	public CreateAppointmentModel() {
	}

	public String getAdvisorId() {
		return advisorId;
	}

	public void setAdvisorId(String advisorId) {
		this.advisorId = advisorId;
	}

	public String getTutoringServiceId() {
		return tutoringServiceId;
	}

	public void setTutoringServiceId(String tutoringServiceId) {
		this.tutoringServiceId = tutoringServiceId;
	}

	public String getTutoringServiceTitle() {
		return tutoringServiceTitle;
	}

	public void setTutoringServiceTitle(String tutoringServiceTitle) {
		this.tutoringServiceTitle = tutoringServiceTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public BasicProfile getBasicProfile() {
		return basicProfile;
	}

	public void setBasicProfile(BasicProfile basicProfile) {
		this.basicProfile = basicProfile;
	}

	public List<TutoringService> getTutoringServices() {
		return tutoringServices;
	}

	/**
	 * Stores the caller's list reference itself, so later changes made through either reference
	 * show up on both sides.
	 */
	public void setTutoringServices(List<TutoringService> tutoringServices) {
		this.tutoringServices = tutoringServices;
	}
}
