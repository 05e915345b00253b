/*
 * Rebuilds ExtraData from a Parcel, with both Creator methods delegating to public helpers.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraDataCreator implements Parcelable.Creator<ExtraData> {

	@Override
	public ExtraData createFromParcel(Parcel source) {
		return readExtraData(source);
	}

	@Override
	public ExtraData[] newArray(int size) {
		return newExtraDataArray(size);
	}
	
	public ExtraData readExtraData(Parcel in) {
		// Four reads in the writer's order, type, title, text, url; swapping any two would swap
		// those fields.
		ExtraData ed = new ExtraData();
		ed.setType(in.readString());
		ed.setTitle(in.readString());
		ed.setText(in.readString());
		ed.setUrl(in.readString());
		
		return ed;
	}
	
	public ExtraData[] newExtraDataArray(int size) {
		return new ExtraData[size];
	}

}
