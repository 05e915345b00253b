/*
 * Failure while parsing an HTTP request result; each constructor forwards to the matching parent
 * constructor.
 */
package com.weibo.saturn.framework.exception;

/**
 * <p>
 *     解析HTTP请求结果的异常
 * </p>
 *
 */
public class WeiboParseException extends WeiboHttpResultException {

    /**
     * Its own serialVersionUID, separate from the parent's, governs this subtype's serialized
     * compatibility.
     */
    private static final long serialVersionUID = 3132128578218204998L;

    public WeiboParseException() {
        super();
    }
    
    public WeiboParseException(String msg) {
        super(msg);
    }
    
    public WeiboParseException(String msg, Throwable e) {
        super(msg, e);
    }

    public WeiboParseException(Throwable e) {
        super(e);
    }
}
