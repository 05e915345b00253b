/*
 * Packet type 1003 wrapping an UploadMessage, which stays null until setUploadMessage is called.
 */
package com.sina.push.service.packet;

import com.sina.push.message.UploadMessage;

public class UploadPacket extends BasePacket {
	private UploadMessage uploadMessage;

	public UploadPacket() {
		setType(1003);
	}

	public UploadMessage getUploadMessage() {
		return uploadMessage;
	}

	public void setUploadMessage(UploadMessage uploadMessage) {
		this.uploadMessage = uploadMessage;
	}

}
