/*
 * Checked base type for failures in HTTP request results, so one catch also covers subtypes such
 * as WeiboParseException.
 */
package com.weibo.saturn.framework.exception;

/**
 * <p>
 *     HTTP请求结果的异常基类
 * </p>
 */
public class WeiboHttpResultException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 8586982116035007149L;

    public WeiboHttpResultException () {
        super();
    }
    
    public WeiboHttpResultException (String msg) {
        super(msg);
    }
    
    public WeiboHttpResultException(String msg, Throwable e) {
        super(msg, e);
    }

    public WeiboHttpResultException(Throwable e) {
        super(e);
    }
}
