/*
 * Plain holder for the result of a send-code request: a message, whether an SMS was sent, a
 * password flag, a cfrom value and a number. It is filled only through setters and does no parsing
 * of its own. hasSendSms is a separate flag that starts false and is left out of the toString
 * output.
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultParser.class)
@Keep
public class RequestSendCodeResult implements Serializable, Cloneable {
    private String msg;
    /**
     * sendsms and hasSendSms are separate fields, and setSendsms never changes hasSendSms, so each
     * one has to be set on its own.
     */
    private boolean sendsms;
    private boolean isPasswd;
    private String cfrom;
    private String number;
    private boolean hasSendSms = false;

    public boolean isHasSendSms() {
        return hasSendSms;
    }

    public void setHasSendSms(boolean hasSendSms) {
        this.hasSendSms = hasSendSms;
    }

    public void setSendsms(boolean sendsms) {
        this.sendsms = sendsms;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }

    public void setPasswd(boolean passwd) {
        isPasswd = passwd;
    }

    public boolean isSendsms() {
        return sendsms;
    }

    public boolean isPasswd() {
        return isPasswd;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public String getCfrom() {
        return cfrom;
    }

    @Override
    public String toString() {
        // Builds a bracketed one-line form; for example, msg "ok" and sendsms true with the rest
        // unset give "[msg:ok sendsms:true isPasswd:false cfrom:null number:null]".
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append("msg:")
                .append(msg)
                .append(" sendsms:")
                .append(sendsms)
                .append(" isPasswd:")
                .append(isPasswd)
                .append(" cfrom:")
                .append(cfrom)
                .append(" number:")
                .append(number)
                .append("]");
        return sb.toString();
    }
}
