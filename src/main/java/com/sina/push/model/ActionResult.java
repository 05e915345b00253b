/*
 * A Parcelable holder for an action name, an extra string, an int result code and a reason, filled
 * through setters and sent across process boundaries through CREATOR. writeToParcel writes action,
 * extra, resultCode and reason in that order, and ActionResultCreator reads them back in the same
 * order, so a change on one side must be made on the other.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionResult implements Parcelable {
	private String action;
	private String extra;
	private int resultCode;
	private String reason;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Android looks this public static final field up by name when it rebuilds an ActionResult
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<ActionResult> CREATOR = new ActionResultCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAction());
		dest.writeString(getExtra());
		dest.writeInt(getResultCode());
		dest.writeString(getReason());
	}

	@Override
	public String toString() {
		return "ActionResult: [aciton=" + action + ", extra=" + extra
				+ ", resultCode=" + resultCode + ", reason=" + reason + "]";
	}
	
}
