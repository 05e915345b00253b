/*
 * Holds the Gson-parsed reply to the third-party phone binding call made by ThirdBindPhoneTask: a
 * message, a number, whether an SMS was sent, and an error number. Each field is bound to its JSON
 * key through @SerializedName.
 */
package com.sina.weibo.account.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;

@Keep
@Parser(GsonResultParser.class)
public class ThirdBindPhoneResult implements Serializable {

    @SerializedName("msg")
    private String msg;

    @SerializedName("number")
    private String number;

    @SerializedName("sendsms")
    private boolean sendsms;

    /**
     * errno is kept as a String, so callers compare it as text rather than as a number.
     */
    @SerializedName("errno")
    private String errno;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }
}
