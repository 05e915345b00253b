/*
 * Combines an account's identity fields, login cookie and tokens. Gson builds it from a network
 * result through GsonResultParser. The OAuth2 accessors create or read the nested oauth2 object,
 * so they depend on which of them runs first. getPassbook supplies this account's passbook string
 * to PassbookProvider callers.
 */
package com.weibo.saturn.framework.account.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.weibo.saturn.framework.account.PassbookProvider;
import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;

/**
 * Logged-in account. UserListDaoImpl stores each field in the `user` table, so adding a field here
 * also needs a column and binding there.
 */
@Parser(GsonResultParser.class)
@Keep
public class User implements PassbookProvider, Serializable, Cloneable {
    /**
     * Values for userState; new instances start at STATE_NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ACTIVE = 1;

    public static final int TYPE_COMMON = 0;  // 正常用户
    public static final int TYPE_VISITOR = 1; // 访客用户

    private String uid;
    private String gsid;
    private String goto_scheme;
    private String fastregist_callback_scheme;
    private String aid;
    private String name;
    /**
     * Public because UserListDaoImpl reads and writes it directly.
     */
    public String pass;
    private String screen_name;

    /**
     * User has a no-arg constructor, so these initializers also run for Gson-parsed users; a
     * response missing these keys keeps STATE_NORMAL and TYPE_COMMON.
     */
    private int userState = STATE_NORMAL;
    private int userType = TYPE_COMMON;

    private CookieData cookie;

    private String oauth_token;
    private String oauth_token_secret;
    /**
     * Null until Gson reads the "oauth2.0" key, or until setExpires, setIssued_at or setOauth2
     * sets it.
     */
    @SerializedName("oauth2.0")
    private OAuth2 oauth2;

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

    public String getGoto_scheme() {
        return goto_scheme;
    }

    public void setGoto_scheme(String goto_scheme) {
        this.goto_scheme = goto_scheme;
    }

    public String getFastregist_callback_scheme() {
        return fastregist_callback_scheme;
    }

    public void setFastregist_callback_scheme(String fastregist_callback_scheme) {
        this.fastregist_callback_scheme = fastregist_callback_scheme;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public CookieData getCookie() {
        return cookie;
    }

    public void setCookie(CookieData cookie) {
        this.cookie = cookie;
    }

    /**
     * Valid exactly when uid is non-empty; every other field, tokens included, is ignored.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return true;
    }

    public void setOauth_token(String token) {
        oauth_token = token;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token_secret(String secret) {
        oauth_token_secret = secret;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    /**
     * This does not create oauth2, so when none exists the token is dropped; call setExpires,
     * setIssued_at or setOauth2 before it.
     */
    public void setAccessToken(String token) {
        if (null != oauth2){
            oauth2.access_token = token;
        }
    }

    /**
     * Gives an empty string when no oauth2 object exists, so callers can tell "no token" apart
     * without a null check on oauth2.
     */
    public String getAccessToken() {
        if(oauth2 == null) {
            return "";
        }
        return oauth2.access_token;
    }

    /**
     * Creates oauth2 on first use, so expiry can be recorded before any access token.
     */
    public void setExpires(String expires) {
        if(oauth2 == null) {
            oauth2 = new OAuth2();
        }
        oauth2.expires = expires;
    }

    public String getExpires() {
        if(oauth2 == null) {
            return "";
        }
        return oauth2.expires;
    }

    public void setIssued_at(String time) {
        if (oauth2 == null){
            oauth2 = new OAuth2();
        }
        oauth2.issued_at = time;
    }

    public String getIssued_at() {
        if(oauth2 == null) {
            return "";
        }
        return oauth2.issued_at;
    }

    public OAuth2 getOauth2() {
        return oauth2;
    }

    public void setOauth2(OAuth2 oauth) {
        oauth2 = oauth;
    }

    /**
     * Includes gsid and the access token; pass and the oauth_token pair are left out.
     */
    @Override
    public String toString() {
        return "aid:"+aid + ", name:" + name + ", uid:" + uid + ", gsid:" + gsid + ", userstate:" + userState + ", oauth2 token:" + getAccessToken();
    }

    /**
     * Shallow copy: cookie and oauth2 are shared with the original, so setAccessToken on the copy
     * also changes the original's token. goto_scheme and fastregist_callback_scheme are not copied
     * and stay null.
     */
    public User cloneSafe() {
        User user = new User();
        user.uid = uid;
        user.gsid = gsid;
        user.aid = aid;
        user.name = name;
        user.pass = pass;
        user.screen_name = screen_name;
        user.userState = userState;
        user.userType = userType;
        user.cookie = cookie;
        user.oauth_token = oauth_token;
        user.oauth_token_secret = oauth_token_secret;
        user.oauth2 = oauth2;

        return user;
    }

    @Override
    public String getPassbook() {
        // Falls back to "10000" when uid is null or empty, so the result is never null or empty;
        // e.g. a user with uid "" yields "10000".
        return (this.uid == null || "".equals(this.uid)) ? "10000" : this.uid;
    }
}
