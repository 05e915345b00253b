/*
 * Maps numeric server error codes to local messages, in a table filled once when the class loads.
 */
package com.weibo.saturn.framework.utils;

import android.util.SparseArray;

import com.weibo.saturn.framework.common.network.base.ErrorCode;

/**
 * Local texts for the server's error codes; "" where the server's own text is to be shown.
 */
public class ErrorCodeUtils {
    private static final SparseArray<String> messages = new SparseArray<>();

    static {
        messages.put(ErrorCode.NEED_VERIFY, "需要验证码");
        messages.put(ErrorCode.LOGIN_ILLGAL, "登录非法");
        messages.put(ErrorCode.USER_ILLGAL, "用户非法");
        messages.put(ErrorCode.USER_LOCKED, "用户已锁定");
        messages.put(ErrorCode.USER_NEED_REALNAME, "需要实名认证");
    }

    public static String getErrorMessage(String code) {
        try {
            // A code that is not an integer, such as "abc", and a code missing from the table both
            // give "".
            String message = messages.get(Integer.parseInt(code));
            return message == null ? "" : message;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
