/*
 * Packet type 1001 carrying the app id and a gdid value; toBundle and fromBundle use the same
 * three keys, so one round trip restores every field.
 */
package com.sina.push.service.packet;

import android.os.Bundle;

public class AppInfoMessage extends BasePacket {

	private String gdid;

	public AppInfoMessage() {
		setType(1001);
	}

	/**
	 * Fills the inherited extras bundle and returns that same instance, so a second call
	 * overwrites the keys written by the first.
	 */
	public Bundle toBundle() {
		extras.putString("appid", getAppId());
		extras.putInt("type", getType());

		extras.putString("key.gdid", getGdid());

		return extras;
	}

	public BasePacket fromBundle(Bundle bundle) {
		setAppId(bundle.getString("appid"));
		// A bundle without "type" yields 0 here, which replaces the 1001 set by the constructor.
		setType(bundle.getInt("type"));

		setGdid(bundle.getString("key.gdid"));

		return this;
	}

	public String getGdid() {
		return gdid;
	}

	public void setGdid(String gdid) {
		this.gdid = gdid;
	}

}
