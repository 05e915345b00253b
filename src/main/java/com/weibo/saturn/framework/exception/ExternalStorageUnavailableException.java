/*
 * AppException subtype signalling that external storage cannot be used, built from a message or
 * cause.
 */
package com.weibo.saturn.framework.exception;

public class ExternalStorageUnavailableException extends AppException {

    public ExternalStorageUnavailableException(String detailMessage) {
        super(detailMessage);
    }

    public ExternalStorageUnavailableException(Throwable throwable) {
        super(throwable);
    }
}
