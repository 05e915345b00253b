/*
 * A BasePacket holding a result code, an aid, a close flag and a gateway IP and port, all set
 * through setters.
 */
package com.sina.push.response;

public class AuthPacket extends BasePacket {
	/**
	 * No setter exists for gatewayAddr, so within this class toString is its only reader.
	 */
	private String gatewayAddr;
	private int result;
	private String aid;
	private int close;
	private String gatewayIp;
	private int gatewayPort;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	/**
	 * close can be set but has no getter; toString is the only place it is read.
	 */
	public void setClose(int close) {
		this.close = close;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public void setGatewayPort(int gatewayPort) {
		this.gatewayPort = gatewayPort;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "AuthPacket [result=" + result + ", aid=" + aid + ", close=" + close + ", gatewayIp=" + gatewayIp + ", gatewayPort=" + gatewayPort + ", gatewayAddr=" + gatewayAddr + "]";
	}

}
