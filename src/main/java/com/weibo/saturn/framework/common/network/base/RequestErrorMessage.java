/*
 * Holds an error description that Gson fills from server JSON fields such as errno and errmsg,
 * plus verification extras like the phone list and access code. Callers either let Gson fill it or
 * build one with valueOf. They then ask isError whether any error is present and isWrongPassword
 * whether the code marks a bad credential.
 */
package com.weibo.saturn.framework.common.network.base;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class RequestErrorMessage {

    private static final long serialVersionUID = -3520141581224797209L;

    // 用户名或者密码错误
    private static final String ERROR_USER_OR_PASSWORD_WRONG = "101";

    @SerializedName("errno")
    private String errno;

    @SerializedName("errmsg")
    private String errmsg;
    @SerializedName("errurl")
    private String errurl;

    @SerializedName("errtitle")
    private String errtitle;
    @SerializedName("annotations")
    public JsonObject accessCode;//微博海外用户登录验证码

    @SerializedName("okbtntext")
    private String okbtntext;

    @SerializedName("canclebtntext")
    private String canclebtntext;

    /**
     * Fields without SerializedName, like this one, are matched to JSON keys by their field name
     * as written.
     */
    public int msgverify;//是否获取短信验证码

    public int isjump;//1 正常,2 手机,3 邮箱

    @SerializedName("mobile")
    private String mobile;

    public String phone_list;//手机列表，不存在则不存在这个字段，存在为0、1、2列表，是与isjump位置对比字段

    public String phone;

    public String code;

    public String retcode;

    public String getErrorCode() {
        return errno;
    }

    public void setErrorCode(String errorCode) {
        this.errno = errorCode;
    }

    public String getErrorMessage() {
        return errmsg;
    }

    public void setErrorMessage(String errorMessage) {
        this.errmsg = errorMessage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getErrtitle() {
        return errtitle;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getErrurl() {
        return errurl;
    }

    public String getOkbtntext() {
        return okbtntext;
    }

    public String getCanclebtntext() {
        return canclebtntext;
    }

    /**
     * The int code is stored as its decimal string, so valueOf(20033, msg) sets errno to "20033".
     */
    public static RequestErrorMessage valueOf(int errorCode, String errmsg) {
        RequestErrorMessage errorMessage = new RequestErrorMessage();
        errorMessage.setErrorCode("" + errorCode);
        errorMessage.setErrorMessage(errmsg);
        return errorMessage;
    }

    public boolean isError() {
        // Either a non-empty code or a non-empty message is enough, so a message with no code
        // still counts as an error.
        return !TextUtils.isEmpty(getErrorCode()) || !TextUtils.isEmpty(getErrorMessage());
    }

    public boolean isWrongPassword() {
        // Only the exact strings "101" and "-100" match; a code such as "0101" does not.
        return ERROR_USER_OR_PASSWORD_WRONG.equals(getErrorCode()) || "-100".equals(getErrorCode());
    }

    @Override
    public String toString() {
        return "errno:" + errno + ", errmsg:" + errmsg + ", msgverify:" + msgverify + ", phonelist:" + phone_list + ", phone:" + phone + ", code:" + code + ", retcode:" + retcode + ", errurl:" + errurl;
    }
}
