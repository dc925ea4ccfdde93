package com.nortevia.client.mod;

/**
 * A followed (care) unit: code, name, type and the date it was followed.
 */
public class ModAttention {
	private String code;
	private String name;
	private int type;// 1 单位, 2 学生
	/**
	 * This is kept as text, not parsed. For this format, ordering as strings is the same as
	 * ordering by time.
	 */
	private String date;// 关注时间 yyyy-MM-dd HH:mm

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}
}
