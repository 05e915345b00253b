/*
 * AppException subtype for running out of storage space, built from a message or cause.
 */
package com.weibo.saturn.framework.exception;

public class NoFreeSpaceException extends AppException {

    public NoFreeSpaceException(String detailMessage) {
        super(detailMessage);
    }

    public NoFreeSpaceException(Throwable throwable) {
        super(throwable);
    }
}
