/*
 * A Parcelable set of four strings, type, title, text and url, that can be set and printed but has
 * no getters. writeToParcel writes them in that order, and ExtraDataCreator reads them back in the
 * same order.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraData implements Parcelable {
	private String type;
	private String title;
	private String text;
	private String url;

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Android looks this field up by name when it unparcels an ExtraData.
	 */
	public static final Parcelable.Creator<ExtraData> CREATOR = new ExtraDataCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(url);
	}

	@Override
	public String toString() {
		return "ExtraData:[" + "type=" + type + "," + "title=" + title + "," + "text=" + text + "," + "url=" + url + "]";
	}

}
