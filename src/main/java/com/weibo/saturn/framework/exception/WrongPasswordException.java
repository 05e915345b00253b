/*
 * APIException subtype for a rejected password, built from a message or cause, so APIException
 * handlers catch it.
 */
package com.weibo.saturn.framework.exception;

import com.weibo.saturn.framework.common.network.exception.APIException;

public class WrongPasswordException extends APIException {
    public WrongPasswordException(String errMsg) {
        super(errMsg);
    }

    public WrongPasswordException(Throwable throwable) {
        super(throwable);
    }
}
