/*
 * General checked exception whose four constructors mirror Exception's: no argument, message,
 * message with cause, or cause alone.
 */
package com.weibo.saturn.framework.exception;

public class CommonException extends Exception {

    public CommonException() {
        super();
    }

    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CommonException(Throwable throwable) {
        super(throwable);
    }
}
