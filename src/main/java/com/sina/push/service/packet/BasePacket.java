/*
 * Common base for the packet classes: an integer type code each subclass sets in its constructor,
 * an app id, and a per-instance extras Bundle that subclasses may fill.
 */
package com.sina.push.service.packet;

import android.os.Bundle;

public abstract class BasePacket {

	private int type;

	private String appId;

	protected Bundle extras = new Bundle();

	public BasePacket() {

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
