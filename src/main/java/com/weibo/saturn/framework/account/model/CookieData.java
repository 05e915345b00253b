/*
 * Holds a login's cookies with their expiry and uid in two forms: a list of name/value pairs built
 * by the JSONObject constructor, and a name-to-value map that Gson fills from the "cookie" key.
 * Each constructor sets only one form, so code reading the list should not expect the map to be
 * set, or the other way round.
 */
package com.weibo.saturn.framework.account.model;

import android.support.annotation.Keep;
import android.support.v4.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class CookieData implements Serializable {

    private static final long serialVersionUID = -264343991749765119L;

    /**
     * Transient, so Java serialization skips it, and Gson does too by default; it is null after
     * the no-arg constructor, after a null JSONObject, or after either kind of deserialization.
     */
    private transient List<Pair<String,String>> cookieList;

    private long expire;

    private String uid;

    @SerializedName("cookie")
    private Map<String, String> cookieMap;

    public CookieData() {

    }

    public CookieData(JSONObject data) {
        // Returning early leaves every field at its default, with cookieList null rather than
        // empty.
        if (data == null) {
            return;
        }

        this.cookieList = new ArrayList<Pair<String,String>>();
        // Missing keys fall back to 0 and an empty uid; if "cookie" is absent or not an object,
        // the list stays empty.
        expire = data.optLong("expire", 0);
        uid = data.optString("uid", "");
        JSONObject cookieKv = data.optJSONObject("cookie");
        if (cookieKv != null) {
            String key;
            String value;
            Iterator<String> it = cookieKv.keys();
            while (it.hasNext()) {
                key =it.next();
                value = cookieKv.optString(key, "");
                Pair<String,String> pair = new Pair(key,value);
                cookieList.add(pair);
            }
        }
    }

    public List<Pair<String, String>> getCookieList() {
        return cookieList;
    }

    public long getExpire() {
        return expire;
    }

    public String getUid() {
        return uid;
    }

    public void setCookieList(List<Pair<String, String>> cookieList) {
        this.cookieList = cookieList;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, String> getCookieMap(){
        return cookieMap;
    }
}
