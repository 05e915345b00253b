/*
 * A BasePacket holding an int result and a message id, with plain accessors and a toString that
 * lists both.
 */
package com.sina.push.response;

public class ClickMsgPacket extends BasePacket {
	private int result;
	private String msgId;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	public String toString() {
		return "ClickMsgPacket = result:" + result + " msgID:" + msgId;
	}

}
