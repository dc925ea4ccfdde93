/*
 * Read-only holder for the signed-in user's account data (app version, uid, user name, phone, unit
 * code and name, and an analysis url), exposed through getters alone.
 */
package com.nortevia.client.mod;

/**
 * The signed-in user.
 */
public class ModLogin {
	private int appVersion;
	private String uid;
	private String userName;
	private String phone;
	private String unitCode;
	private String unitName;
	private String analysisUrl;

	public int getAppVersion() {
		return appVersion;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public String getUnitCode() {
		return unitCode;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getAnalysisUrl() {
		return analysisUrl;
	}
}
