/*
 * Rebuilds ACTS objects from a Parcel.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class ACTSCreator implements Parcelable.Creator<ACTS> {

	@Override
	public ACTS createFromParcel(Parcel source) {
		return readACTS(source);
	}

	@Override
	public ACTS[] newArray(int size) {
		return newACTSArray(size);
	}

	public ACTS readACTS(Parcel in) {
		ACTS acts = new ACTS();
		acts.setFunName(in.readString());
		// readArrayList returns a fresh list whose items are appended to the new ACTS's empty
		// args; the ArrayList class loader is enough for string elements.
		acts.addArgs(in.readArrayList(ArrayList.class.getClassLoader()));

		return acts;
	}

	public ACTS[] newACTSArray(int size) {
		return new ACTS[size];
	}

}
