/*
 * Rebuilds WesyncData from a Parcel; both Creator methods delegate to public helpers.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WesyncDataCreator implements Parcelable.Creator<WesyncData> {

	@Override
	public WesyncData createFromParcel(Parcel source) {
		return readWesyncData(source);
	}

	@Override
	public WesyncData[] newArray(int size) {
		return newWesyncDataArray(size);
	}

	public WesyncData readWesyncData(Parcel in) {
		WesyncData data = new WesyncData();
		// The leading int written by writeToParcel sizes the array, and readByteArray then needs
		// exactly that length to fill it.
		byte[] raw = new byte[in.readInt()];
		in.readByteArray(raw);
		data.setData(raw);

		return data;
	}

	public WesyncData[] newWesyncDataArray(int size) {
		return new WesyncData[size];
	}

}
