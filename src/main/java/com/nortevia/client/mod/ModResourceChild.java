/*
 * Parcelable record for one resource item, holding an id, a title, content, a read count, two
 * display strings, an image URL and extra info. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order, which differs from the declaration order: rid,
 * titlename, contentinfo, pic_url, read_total, info, czsj_Show, xgsj_Show. A new field has to be
 * added at the same spot in both methods, or every later field is read into the wrong slot. This
 * pairing is what lets ResourceFragment save its item list with putParcelableArrayList.
 */
package com.nortevia.client.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class ModResourceChild implements Parcelable{
	private String rid;
	private String titlename;// 名称
	private String contentinfo;// 内容

	private int read_total;
	private String czsj_Show;
	private String xgsj_Show;

	private String pic_url;// 图片地址
	private String info;

	public static final Creator<ModResourceChild> CREATOR=new Creator<ModResourceChild>() {
		@Override
		public ModResourceChild createFromParcel(Parcel source) {
			// Rebuilds the item through the no-arg constructor and setters, reading in the exact
			// write order.
			ModResourceChild mrc=new ModResourceChild();
			mrc.setRid(source.readString());
			mrc.setTitlename(source.readString());
			mrc.setContentinfo(source.readString());
			mrc.setPic_url(source.readString());
			// The only int in the sequence; reading it as a string would shift every later field.
			mrc.setRead_total(source.readInt());
			mrc.setInfo(source.readString());
			mrc.setCzsj_Show(source.readString());
			mrc.setXgsj_Show(source.readString());
			return mrc;
		}

		@Override
		public ModResourceChild[] newArray(int size) {
			return new ModResourceChild[size];
		}
	};

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public int getRead_total() {
		return read_total;
	}

	public void setRead_total(int read_total) {
		this.read_total = read_total;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTitlename() {
		return titlename;
	}

	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}

	public String getContentinfo() {
		return contentinfo;
	}

	public void setContentinfo(String contentinfo) {
		this.contentinfo = contentinfo;
	}

	public String getCzsj_Show() {
		return czsj_Show;
	}

	public void setCzsj_Show(String czsj_Show) {
		this.czsj_Show = czsj_Show;
	}

	public String getXgsj_Show() {
		return xgsj_Show;
	}

	public void setXgsj_Show(String xgsj_Show) {
		this.xgsj_Show = xgsj_Show;
	}


	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rid);
		dest.writeString(titlename);
		dest.writeString(contentinfo);
		dest.writeString(pic_url);
		dest.writeInt(read_total);
		dest.writeString(info);
		dest.writeString(czsj_Show);
		dest.writeString(xgsj_Show);
	}

}
