/*
 * Gathers integer error codes in one place so callers compare against names instead of raw
 * numbers.
 */
package com.weibo.saturn.framework.common.network.base;

/**
 * 错误码统一管理
 */
public class ErrorCode {
    //异地用户未登录，需要验证码
    public static final int NEED_VERIFY = 20031;

    //登录非法
    public static final int LOGIN_ILLGAL = 20033;

    public static final int USER_ILLGAL = 20015;

    public static final int USER_LOCKED = 20034;

    public static final int USER_NEED_REALNAME = 20035;

}
