package com.sina.push.packet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket to the push server through the SOCKS5 proxy that the system names
 * (socksProxyHost), signing in to it with the operator's user name.
 */
public class ProxySocketFactory {

	private final InetSocketAddress address;
	private String username;

	public ProxySocketFactory(InetSocketAddress address) {
		this.address = address;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** Connects, from the given local port unless it is 0. */
	public Socket createSocket(int localPort) throws IOException {
		if (username != null) {
			// A JVM-wide system property: it applies to every SOCKS connection in the process and
			// stays set after this call.
			System.setProperty("java.net.socks.username", username);
		}
		Socket socket = new Socket();
		if (localPort != 0) {
			socket.bind(new InetSocketAddress(localPort));
		}
		// A 10-second connect timeout; a timeout surfaces as SocketTimeoutException, which is an
		// IOException.
		socket.connect(address, 10 * 1000);
		return socket;
	}
}
