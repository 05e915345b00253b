package com.sina.weibo.account.quickauth.module;

/**
 * Why a quick authorization failed; empty when the app to go through is missing.
 */
public class AuthError {
    private String message;
    private String code;

    /**
     * This form leaves message and code null.
     */
    public AuthError() {
    }

    public AuthError(String message, String code) {
        this.message = message;
        this.code = code;
    }
}
