/*
 * Carries one command, either unpacked from an Intent's extras or built through setters: a channel
 * code, a command code, string parameters, a Parcelable extra, raw bytes, a message object and a
 * result string. The Intent constructor fills only the first six of these; message and result come
 * only from setMessage and setResult.
 */
package com.sina.push.model;

import android.content.Intent;
import android.os.Parcelable;

import com.sina.push.util.PushUtils;

public class Command {
	/**
	 * 0 is both the default and the value read when the Intent lacks the key, so a 0 code cannot
	 * tell the two cases apart.
	 */
	private int channelCode = 0;
	private int cmdCode = 0;
	private String param = null;
	private String[] params = null;
	private Parcelable extra = null;
	private byte[] byteArray = null;
	private Object message = null;
	private String result = null;

	public Command() {
	}

	public Command(Intent intent) {
		// A null intent leaves every field at its default; a missing key gives 0 for the two codes
		// and null for the rest.
		if (intent != null) {
			channelCode = intent.getIntExtra("key.command.channel", 0);
			cmdCode = intent.getIntExtra("key.command", 0);
			param = intent.getStringExtra("key.command.param");
			params = intent.getStringArrayExtra("key.command.params");
			extra = intent.getParcelableExtra("key.command.extra");
			byteArray = intent.getByteArrayExtra("key.command.byteArray");
		}
	}

	public int getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

	public int getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(int cmdCode) {
		this.cmdCode = cmdCode;
	}

	public String[] getParams() {
		return params;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Parcelable getExtra() {
		return extra;
	}

	public void setExtra(Parcelable extra) {
		this.extra = extra;
	}

	public byte[] getByteArray() {
		return byteArray;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	/** The channel state that command 611 reports back: "1" connected, else "0". */
	public String getChannelState() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		// Only the two codes, params and a non-null extra are printed; param, byteArray, message
		// and result never appear.
		StringBuffer buffer = new StringBuffer("Command: [").append("channelCode=").append(channelCode)
				.append(", cmdCode=").append(cmdCode).append(", params=").append(PushUtils.arrayToString(params));
		if (extra != null) {
			buffer.append(", extra=").append(extra.toString());
		}
		buffer.append("]");

		return buffer.toString();
	}
}
