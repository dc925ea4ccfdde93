package com.nortevia.client.mod;

/**
 * The login answer: code (200 success), msg and the user as data.
 */
public class ModLoginResponse {
	private int code;
	private String msg;
	private ModLogin data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ModLogin getData() {
		return data;
	}

	/**
	 * This follows the same rule as BaseResponse.isOk: 200 is the only success code.
	 */
	public boolean isOk() {
		return code == 200;
	}

}
