/*
 * A BasePacket carrying two ints, type and value, with plain accessors and a toString that prints
 * both.
 */
package com.sina.push.response;

public class ActionPacket extends BasePacket {
	private int type;
	private int value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ActionPacket:[type=" + type + "," + "value=" + value + "]";
	}
	
}
