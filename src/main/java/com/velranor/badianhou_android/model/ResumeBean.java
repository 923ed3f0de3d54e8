package com.velranor.badianhou_android.model;

/**
 * My résumé (web/resume/getResume "content"), mapped by Gson; the same fields as BasicProfile.
 */
public class ResumeBean extends BasicProfile {

	private static final long serialVersionUID = 1L;

	public ResumeBean() {
	}
}
