/*
 * Serializable holder for one banner entry: an id, a type code, a batch, a title and two URL
 * fields, each with a getter and setter. Being Serializable lets the whole entry go into an Intent
 * or Bundle. Fields stay null, or zero for the type, until they are set.
 */
package com.nortevia.client.mod;

import java.io.Serializable;

public class ModBannerList implements Serializable {
	private String AdID;// ID
	private int Ad_Type;
	private String Batch;// 批次
	private String Title;// 标题
	private String Url;// banner图片地址
	private String Url_Content;// 跳转目标地址

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getUrl_Content() {
		return Url_Content;
	}

	public void setUrl_Content(String url_Content) {
		Url_Content = url_Content;
	}

	public int getAd_Type() {
		return Ad_Type;
	}

	public void setAd_Type(int ad_Type) {
		Ad_Type = ad_Type;
	}

	public String getBatch() {
		return Batch;
	}

	public void setBatch(String batch) {
		Batch = batch;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAdID() {
		return AdID;
	}

	public void setAdID(String adID) {
		AdID = adID;
	}

}
