package com.nortevia.client.mod;

import java.util.List;

/**
 * The address document: the list of address-document urls and the server addresses of this app.
 */
public class ModAddress {
	private List<String> base;// 地址文件备用url列表
	private ModAddressChild tapp_v10;// 本应用的服务地址

	/**
	 * This is null unless filled in from outside; there is no default list.
	 */
	public List<String> getBase() {
		return base;
	}

	public ModAddressChild getTapp_v10() {
		return tapp_v10;
	}
}
