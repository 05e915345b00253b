/*
 * A Parcelable pairing a function name with an ordered list of string arguments, a list that only
 * grows through addArg and addArgs. writeToParcel writes the name and then the list, and
 * ACTSCreator reads them back in that order.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ACTS implements Parcelable {
	private String funName;
	/**
	 * Starts empty and is never replaced, so getArgs never returns null and hands out the live
	 * list.
	 */
	private List<String> args = new ArrayList<String>();

	public void addArg(String arg) {
		args.add(arg);
	}

	public void addArgs(List<String> args) {
		this.args.addAll(args);
	}

	public List<String> getArgs() {
		return args;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	public static final Parcelable.Creator<ACTS> CREATOR = new ACTSCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(funName);
		dest.writeList(args);
	}

	@Override
	public String toString() {
		return "ACTS:[funName=" + funName + ","
				+ "args=" + PushUtils.listToString(args) + "]";
	}
	
}
