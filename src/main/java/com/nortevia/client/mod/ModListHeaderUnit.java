package com.nortevia.client.mod;

/**
 * A unit of the batch header.
 */
public class ModListHeaderUnit {
	/**
	 * Both fields stay null unless filled from outside; there are no setters.
	 */
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
