package com.weibo.saturn.framework.common.network.exception;

/**
 * A response code that says the user is not (or no longer) signed in.
 */
public class AuthException extends Exception {
    /**
     * Kept beside the message so a handler can branch on the code.
     */
    private final int code;

    public AuthException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
