/*
 * A BasePacket holding a single int result with a getter, a setter and a toString.
 */
package com.sina.push.response;

public class LoginPacket extends BasePacket {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "LoginPacket [result=" + result + "]";
	}

}
