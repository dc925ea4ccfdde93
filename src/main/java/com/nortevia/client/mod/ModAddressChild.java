package com.nortevia.client.mod;

/**
 * Server addresses of one app version: banner (primary), service (secondary), analys (tertiary).
 */
public class ModAddressChild {
	/**
	 * All three stay null unless set from outside; no fallback from one to another happens here.
	 */
	private String banner;// 广告/资源服务地址
	private String service;// 数据服务地址
	private String analys;// 分析页面地址

	public String getBanner() {
		return banner;
	}

	public String getService() {
		return service;
	}

	public String getAnalys() {
		return analys;
	}
}
