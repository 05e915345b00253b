/*
 * A BasePacket holding three ints: a close wait, a reconnect wait and a reason.
 */
package com.sina.push.response;

public class ClosePacket extends BasePacket {
	private int closeWait;
	private int reconnectWait;
	private int reason;

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	public int getCloseWait() {
		return closeWait;
	}

	public void setCloseWait(int closeWait) {
		this.closeWait = closeWait;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	public void setReconnectWait(int reconnectWait) {
		this.reconnectWait = reconnectWait;
	}
	
	@Override
	public String toString() {
		// Unlike the other packets, this string omits the class name and prints only the three
		// values in brackets.
		return "[closeWait:" + closeWait + "; reconnectWait:" + reconnectWait + "; reason:" + reason + "]";
	}
}
