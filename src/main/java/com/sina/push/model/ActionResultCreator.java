/*
 * Rebuilds ActionResult objects from a Parcel; createFromParcel and newArray only delegate to the
 * two public helpers.
 */
package com.sina.push.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionResultCreator implements Parcelable.Creator<ActionResult> {

	@Override
	public ActionResult createFromParcel(Parcel source) {
		return readActionResult(source);
	}

	@Override
	public ActionResult[] newArray(int size) {
		return newActionResultArray(size);
	}
	
	public ActionResult readActionResult(Parcel in) {
		// Reads string, string, int, string to mirror ActionResult.writeToParcel; any other order
		// would shift every later field.
		ActionResult result = new ActionResult();
		result.setAction(in.readString());
		result.setExtra(in.readString());
		result.setResultCode(in.readInt());
		result.setReason(in.readString());
		
		return result;
	}
	
	public ActionResult[] newActionResultArray(int size) {
		return new ActionResult[size];
	}
}
