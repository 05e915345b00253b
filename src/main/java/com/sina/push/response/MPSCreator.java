/*
 * Rebuilds MPS objects from a Parcel; both Creator methods delegate to public helpers.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class MPSCreator implements Parcelable.Creator<MPS> {

	@Override
	public MPS createFromParcel(Parcel source) {
		return readMPS(source);
	}

	@Override
	public MPS[] newArray(int size) {
		return newMPSArray(size);
	}

	public MPS readMPS(Parcel in) {
		MPS mps = new MPS();
		mps.setType(in.readInt());
		// The reads mirror MPS.writeToParcel: content comes before title, and desc goes to
		// setDesc, which is the value getContent returns.
		mps.setContent(in.readString());
		mps.setTitle(in.readString());
		mps.setDesc(in.readString());
		mps.setData(in.readString());
		mps.setTts(in.readString());
		mps.setBadge(in.readString());
		mps.setSound(in.readString());
		mps.setIcon(in.readString());
		mps.setVibrate(in.readInt());
		mps.setLaunchImage(in.readString());
		mps.setDisplay(in.readString());
		mps.setActButton(in.readString());
		mps.setUniqId(in.readString());
        // readStringList fills the lists the new MPS already owns, contents first, to match the
        // writer.
        in.readStringList(mps.getContents());
        in.readStringList(mps.getTitles());
		return mps;
	}

	public MPS[] newMPSArray(int size) {
		return new MPS[size];
	}

}
