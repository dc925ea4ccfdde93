package com.nortevia.client.mod;

/**
 * A course of the batch header.
 */
public class ModListHeaderCourse {
	private String code;
	private String name;
	/**
	 * This is a raw int with no named constants; values pass through unchecked.
	 */
	private int artSci;// 文理科
	private boolean group;// 是否组合科目

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getArtSci() {
		return artSci;
	}

	public boolean isGroup() {
		return group;
	}
}
