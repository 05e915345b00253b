/*
 * Collects one playback event: an action name plus key/value parameters held in a Bundle, seeded
 * with a from field. Values go in through the typed put methods, with strings cut to 64 KB. They
 * come out one at a time through getValue, or all together as JSON. In the JSON, a string value
 * that parses as a JSON object is nested as an object rather than kept as text.
 */
package com.weibo.saturn.video.logging;

import android.os.Bundle;

import com.weibo.saturn.framework.utils.BroadcastActions;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频日志
 */
public class PlayEventLog {
    public static boolean enabled;

    protected final String act;
    protected final Bundle params;

    public PlayEventLog(String act) {
        this.params = new Bundle();
        this.act = act;
        this.params.putString("from", BroadcastActions.FROM);
    }

    public String getAct() {
        return act;
    }

    public void putString(String key, String value) {
        final int MAX_FORMAT_LEN = 64 * 1024;
        // Length is counted in bytes of the default charset, not in chars, so 40,000 Chinese
        // characters (about 120,000 UTF-8 bytes) go over the limit. A null value counts as 0 and
        // is stored as null.
        int len = (value != null ? value.getBytes().length : 0);
        if (len <= MAX_FORMAT_LEN) {
            params.putString(key, value);
        } else {
            // too long: keep only the first MAX_FORMAT_LEN bytes
            byte temp[] = new byte[MAX_FORMAT_LEN];
            // The cut can fall inside a multi-byte character, so the last bytes may decode to
            // replacement characters rather than the original text.
            System.arraycopy(value.getBytes(), 0, temp, 0, MAX_FORMAT_LEN);
            try {
                params.putString(key, new String(temp, "utf-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    public void putLong(String key, long value) {
        params.putLong(key, value);
    }

    public void putInt(String key, int value) {
        params.putInt(key, value);
    }

    public Object getValue(String key) {
        return params.get(key);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("act", act);
        for (String key : params.keySet()) {
            JSONObject tmp = null;
            try {
                // A non-string value makes the cast throw, and a string that is not a JSON object
                // makes the parse throw. Either way tmp stays null and the raw value is stored.
                tmp = new JSONObject((String) params.get(key));
            } catch (Exception e) {
            }

            if (tmp != null) {
                jsonObject.put(key, tmp);
            } else {
                jsonObject.put(key, params.get(key));
            }
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        try {
            // A JSONException from toJson yields an empty string instead of propagating.
            return toJson().toString();
        } catch (JSONException e) {
        }

        return "";
    }
}
