/*
 * Rebuilds PushDataPacket objects from a Parcel, with both Creator methods delegating to public
 * helpers.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

final class PushDataPacketCreator implements Parcelable.Creator<PushDataPacket> {

	@Override
	public PushDataPacket createFromParcel(Parcel source) {
		return readPushDataPacket(source);
	}

	@Override
	public PushDataPacket[] newArray(int size) {
		return newPushDataPacketArray(size);
	}

	public PushDataPacket readPushDataPacket(Parcel in) {
		PushDataPacket data = new PushDataPacket();

		data.setSrcJson(in.readString());
		data.setMsgId(in.readString());
		data.setAppId(in.readInt());
		// Appends into the packet's own empty acts list, using ACTS.CREATOR for each element.
		in.readTypedList(data.getActs(), ACTS.CREATOR);
		data.setMps(in.readParcelable(MPS.class.getClassLoader()));
		// The Bundle that is read is merged into the packet's existing Bundle, which starts empty.
		data.putAllExtras(in.readBundle());

		return data;
	}

	public PushDataPacket[] newPushDataPacketArray(int size) {
		return new PushDataPacket[size];
	}

}
