/*
 * Rebuilds ControlInfo objects from a Parcel, with both Creator methods delegating to public
 * helpers.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ControlInfoCreator implements Parcelable.Creator<ControlInfo> {

	@Override
	public ControlInfo createFromParcel(Parcel source) {
		return readControlInfo(source);
	}

	@Override
	public ControlInfo[] newArray(int size) {
		return newControlInfoArray(size);
	}
	
	public ControlInfo readControlInfo(Parcel in) {
		// Reads two ints in order into the first and the second value, so the writing side must
		// put them in that same order.
		ControlInfo controler = new ControlInfo();
		controler.setFirstValue(in.readInt());
		controler.setSecondValue(in.readInt());
		
		return controler;
	}
	
	public ControlInfo[] newControlInfoArray(int size) {
		return new ControlInfo[size];
	}

}
