package com.sina.push.message;

import com.sina.push.packet.Packet;

/**
 * Reply to a server control packet: type (u16), value (u16), result (u8).
 */
public class ControlMessage {

	static final int TYPE = 26;

	private final int type;
	private final int value;
	private final int result;

	public ControlMessage(int type, int value, int result) {
		this.type = type;
		this.value = value;
		this.result = result;
	}

	public Packet toPacket() {
		// u16 keeps only the low 16 bits of type and value, and u8 only the low byte of result;
		// larger values are cut.
		return new Packet.Body().u16(type).u16(value).u8(result).toPacket(TYPE);
	}

	@Override
	public String toString() {
		return "ControlMessage[" + type + "," + value + "," + result + "]";
	}
}
