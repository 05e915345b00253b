/*
 * A Parcelable push message with its source JSON, a message id, an app id, a list of ACTS, an MPS
 * and a Bundle of string extras. writeToParcel writes srcJson, msgId, appId, the ACTS list, the
 * MPS and the Bundle in that order, and PushDataPacketCreator reads them back the same way.
 */
package com.sina.push.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket implements Parcelable {
	private String srcJson;
	private String msgId;
	private int appId;
	private ArrayList<ACTS> acts = new ArrayList<ACTS>();
	private MPS mps;
	private Bundle extra = new Bundle();
	private ExtraData extraData;

	/**
	 * True only when the extra handle_by_app is exactly "1"; a missing key gives null and so
	 * false, and so does "true".
	 */
	public boolean isHandledByApp() {
		String noti = extra.getString("handle_by_app");

		return noti != null && noti.equals("1");
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public MPS getMps() {
		return mps;
	}

	/**
	 * Takes a Parcelable so the creator can pass readParcelable's result straight in; null is
	 * kept, and any non-MPS object throws ClassCastException.
	 */
	public void setMps(Parcelable mps) {
		this.mps = (MPS) mps;
	}
	
	public ArrayList<ACTS> getActs() {
		return acts;
	}

	public void addAct(ACTS act) {
		this.acts.add(act);
	}

	public Bundle getExtra() {
		return extra;
	}

	public void putExtra(String key, String value) {
		this.extra.putString(key, value);
	}

	public void putAllExtras(Bundle extra) {
		this.extra.putAll(extra);
	}

	public String getSrcJson() {
		return srcJson;
	}

	public void setSrcJson(String srcJson) {
		this.srcJson = srcJson;
	}

	public static final Parcelable.Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

	@Override
	public String toString() {
		return "PushDataPacket [srcJson=" + srcJson + ", msgID=" + msgId + ", mAppID=" + appId + ", mACTS=" + acts + ", mMPS=" + mps + ", mExtra="
				+ extra + ", mExtraData=" + extraData + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(srcJson);
		dest.writeString(msgId);
		dest.writeInt(appId);
		dest.writeTypedList(acts);
		// writeParcelable also records the class name, so a null mps round-trips as null.
		dest.writeParcelable(mps, 0);
		dest.writeBundle(extra);
	}

}
