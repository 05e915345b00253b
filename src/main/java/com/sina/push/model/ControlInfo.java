/*
 * Carries a control command's two ints across processes as a Parcelable. writeToParcel writes type
 * and then value, so the reader must read them in that order.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A server control command (type and value) handed on to the app.
 */
public class ControlInfo implements Parcelable {

	public static final Parcelable.Creator<ControlInfo> CREATOR = new ControlInfoCreator();

	private int type;
	private int value;

	public void setFirstValue(int type) {
		this.type = type;
	}

	public void setSecondValue(int value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(value);
	}
}
