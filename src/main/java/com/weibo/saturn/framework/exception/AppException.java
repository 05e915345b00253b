/*
 * Checked exception carrying a message or a cause; both storage exceptions here extend it.
 */
package com.weibo.saturn.framework.exception;

public class AppException extends Exception {

    public AppException(String detailMessage) {
        super(detailMessage);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
