package com.sina.weibo.account.models;

/**
 * A phone bound to an account, with its calling code.
 */
public class Phone {
    private String phone;
    private String code;

    public Phone(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The calling code in sent form, such as "0086", not the shown "+86".
     */
    public String getCode() {
        return code;
    }
}
