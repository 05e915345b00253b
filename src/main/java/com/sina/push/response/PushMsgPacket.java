/*
 * A BasePacket holding an int feedback value, a message id and a message data string, with plain
 * accessors and a toString that prints all three.
 */
package com.sina.push.response;

public class PushMsgPacket extends BasePacket {
	private int feedBack;
	private String msgId;
	private String msgData;

	public int getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(int feedBack) {
		this.feedBack = feedBack;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgData() {
		return msgData;
	}

	public void setMsgData(String msgData) {
		this.msgData = msgData;
	}

	@Override
	public String toString() {
		return "PushMsgPacket = feedBack:" + feedBack + " msgID:" + msgId + " msgData:" + msgData;
	}

}
