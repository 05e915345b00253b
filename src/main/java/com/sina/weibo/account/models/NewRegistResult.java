/*
 * Holds the reply of the AccountApi registration, SMS and login calls made by ConfirmRegistTask
 * and PhoneRegistTask. GsonResultParser fills it, as the @Parser annotation declares, and
 * @SerializedName maps the JSON keys "sendsms", "follow_scheme" and "oauth". Callers read flags
 * and the message through the accessors, and on success call generateUser to turn the session
 * fields into a User that the tasks save and broadcast. @Keep stops code shrinking from removing
 * or renaming the class, which reflective Gson parsing depends on.
 */
package com.sina.weibo.account.models;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.weibo.saturn.framework.account.model.CookieData;
import com.weibo.saturn.framework.account.model.OAuth;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;

@Keep
@Parser(GsonResultParser.class)
public class NewRegistResult implements Serializable, Cloneable {

    private static final long serialVersionUID = 5552514694583075375L;

    public final static String CHANGE_PWD_REGIST = "user";
    public final static String CHANGE_PWD_BIND = "binding";

    @SerializedName("sendsms")
    private boolean sendSms;

    private String gsid;

    private String msg;

    private String uid;

    private String nick;

    private String number;

    private String phone;

    private String account;

    @SerializedName("follow_scheme")
    private String followScheme;

    private String cfrom;

    private int grey;

    private boolean isPasswd;

    @SerializedName("oauth")
    private OAuth oauth;

    private CookieData cookie;


    /**
     * Object.clone makes a shallow copy, so the clone shares the same OAuth and CookieData
     * instances as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isSentSMS() {
        return sendSms;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGsid() {
        return gsid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * grey arrives as a number and only exactly 1 turns it on. So 0, 2 or a missing key (int
     * default 0) all give false.
     */
    public boolean enableGrey() {
        return grey == 1;
    }

    public boolean getPasswdState() {
        return isPasswd;
    }


    /**
     * Copies gsid, uid and nick (as screen name) into a new User. When the reply had no "oauth"
     * object, the three OAuth fields are not set, but the cookie is copied even when null.
     * PhoneRegistTask calls this only when gsid is non-empty, while ConfirmRegistTask calls it for
     * any non-null reply.
     */
    public User generateUser() {
        User u = new User();

        u.setGsid(this.gsid);
        u.setUid(this.uid);
        u.setScreen_name(this.nick);

        if (oauth != null) {
            u.setOauth2(oauth.oauth2);
            u.setOauth_token(oauth.oauth_token);
            u.setOauth_token_secret(oauth.oauth_token_secret);
        }
        u.setCookie(this.cookie);
        return u;
    }

    public String getFollowScheme() {
        return followScheme;
    }

    public void setFollowScheme(String followScheme) {
        this.followScheme = followScheme;
    }

    public String getCfrom() {
        return cfrom;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }

    public OAuth getOauth() {
        return oauth;
    }

    public void setOauth(OAuth oauth) {
        this.oauth = oauth;
    }

    public CookieData getCookie() {
        return cookie;
    }

    public void setCookie(CookieData cookie) {
        this.cookie = cookie;
    }
}
