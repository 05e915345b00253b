/*
 * A BasePacket that stores connect reply values through setters only; it has no getters, so
 * toString is the only way its fields are read.
 */
package com.sina.push.response;

public class ConnectPacket extends BasePacket {
	private int result;
	/**
	 * protocolVersion and serverAddr have no setter here, so toString prints them as null.
	 */
	private String protocolVersion;
	private int needAuth;
	private String serverAddr;
	private int close;
	private String serverIp;
	private int serverPort;

	public void setClose(int close) {
		this.close = close;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setNeedAuth(int needAuth) {
		this.needAuth = needAuth;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	@Override
	public String toString() {
		return "ConnectPacket [result=" + result + ", protocolVersion=" + protocolVersion + ", needAuth=" + needAuth + ", serverAddr=" + serverAddr + ", close=" + close + ", serverIp=" + serverIp + ", serverPort=" + serverPort + "]";
	}

}
