/*
 * Checked parse failure from a message or cause, separate from java.text.ParseException, so
 * imports must pick one.
 */
package com.weibo.saturn.framework.exception;

public class ParseException extends Exception {

    public ParseException(String detailMessage) {
        super(detailMessage);
    }

    public ParseException(Throwable throwable) {
        super(throwable);
    }
}
