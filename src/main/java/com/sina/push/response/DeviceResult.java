/*
 * Holds a result string, a gdid and a conn_type, and picks one of the last two as a device id.
 */
package com.sina.push.response;

import android.text.TextUtils;

public class DeviceResult {
	private String result;
	private String gdid;
	private String connType;

	public void setResult(String result) {
		this.result = result;
	}
	public void setGdid(String gdid) {
		this.gdid = gdid;
	}
	public void setConnType(String connType) {
		this.connType = connType;
	}
	
	// Prefers gdid and falls back to conn_type.
	public String getDeviceId() {
		// TextUtils.isEmpty treats null and empty strings alike: a null gdid with connType "abc"
		// yields "abc", and both null yields null.
		if (!TextUtils.isEmpty(gdid)) {
			return gdid;
		} else if (!TextUtils.isEmpty(connType)) {
			return connType;
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "Result = Result:" + result + " gdid:" + gdid + " conn_type:"
				+ connType;
	}
}
