/*
 * Packet type 1005 holding a token passed at construction.
 */
package com.sina.push.service.packet;

public class BindMessage extends BasePacket {
	private String token;

	public BindMessage(String token) {
		this.token = token;
		setType(1005);
	}
}
