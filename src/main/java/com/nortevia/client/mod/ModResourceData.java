/*
 * Parcelable wrapper for a status code, a message and a list of ModResourceChild items. writeList
 * writes each element along with its class. readArrayList then uses ModResourceChild's class
 * loader to find that class and rebuild each item through its CREATOR. A null list is written as
 * null and read back as null.
 */
package com.nortevia.client.mod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModResourceData implements Parcelable{
	private int Status;
	private String Message;
	private ArrayList<ModResourceChild> list;

	public static final Creator<ModResourceData> CREATOR=new Creator<ModResourceData>() {
		@Override
		public ModResourceData createFromParcel(Parcel source) {
			ModResourceData mrd=new ModResourceData();
			mrd.setStatus(source.readInt());
			mrd.setMessage(source.readString());
			mrd.setList(source.readArrayList(ModResourceChild.class.getClassLoader()));
			return mrd;
		}

		@Override
		public ModResourceData[] newArray(int size) {
			return new ModResourceData[size];
		}
	};

	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public ArrayList<ModResourceChild> getList() {
		return list;
	}
	public void setList(ArrayList<ModResourceChild> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Read back in the same order: status, message, list.
		dest.writeInt(Status);
		dest.writeString(Message);
		dest.writeList(list);

	}
}
