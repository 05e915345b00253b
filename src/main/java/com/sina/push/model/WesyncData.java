/*
 * Wraps a byte array so it can travel in a Parcel.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WesyncData implements Parcelable {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public static final Parcelable.Creator<WesyncData> CREATOR = new WesyncDataCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The length goes first so WesyncDataCreator can size its array before readByteArray fills
		// it; data must be set before parcelling.
		dest.writeInt(data.length);
		dest.writeByteArray(data);
	}
}
