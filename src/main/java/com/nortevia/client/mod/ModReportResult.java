package com.nortevia.client.mod;

/**
 * The answer of a report download that is not a file: code and message.
 */
public class ModReportResult {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * These setters let a result be built locally, not only filled from a response.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
