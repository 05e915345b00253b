package com.sina.push.socket.state;

/**
 * One step of the socket state machine (connect, login, data): run returns the code that picks
 * the next step.
 */
public interface ConnectionState {

	int run();

	boolean matches(ConnectionState state);

	int getStateId();
}
