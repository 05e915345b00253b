/*
 * Holds two enums that pair each login method and each tracked input field with the string tags
 * reported for it.
 */
package com.sina.weibo.account.utils;

public class AccountConstants {

    public enum LoginType {
        /**
         * Tags are not unique: SMS and SMS_REGISTER share "sms", so a tag cannot be mapped back to
         * a single constant.
         */
        QQ("qq"), WECHAT(""), SMS("sms"), SMS_REGISTER("sms"), FASTLOGIN("fast_login"),
        PWD(""), ACCOUNTSAFE("account_safe"), QUICKLOGIN("auth"), ACCOUNTMANAGER("account_manager");

        private String type;

        LoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum InputType {
        /**
         * The four login-form fields share one page tag, while NICKNAME carries a different one.
         */
        ACCOUNT("account", "login_page"), PASSWORD("password", "login_page"),
        PHONENUMBER("phoneNumber", "login_page"), VALIDCODE("validCode", "login_page"),
        NICKNAME("nickName", "sign_info");

        private String type;
        private String page;

        InputType(String type, String page) {
            this.type = type;
            this.page = page;
        }

        public String getType() {
            return type;
        }

        public String getPage() {
            return page;
        }
    }
}
