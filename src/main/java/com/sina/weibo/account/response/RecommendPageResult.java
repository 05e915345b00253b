/*
 * Parses the recommended-users page JSON into header texts, a button label, a skip flag, two
 * navigation schemes and a list of user groups. The static parse method checks the input, then
 * reads each field with the org.json opt accessors. It turns each "recommend_users" element into a
 * RecommendUsers group, which in turn builds its RecommendUserInfo entries. The getters and the
 * scheme setters expose the result, and the setters let callers replace the schemes after parsing.
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.parser.Parser;
import com.weibo.saturn.framework.exception.ParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class RecommendPageResult implements Serializable {
    public String top_title;
    public String sub_title;
    public String btn_text;
    public int enableSkip;

    public String skip_scheme;

    public String scheme;
    public List<RecommendUsers> usersByGroup;

    /**
     * Fails with ParseException on null, empty or non-object input. The declared APIException can
     * propagate from the RecommendUsers constructor, which declares it. Missing keys never throw;
     * optString then gives an empty string.
     */
    public static RecommendPageResult parse(String data) throws APIException, ParseException {
        RecommendPageResult instance = new RecommendPageResult();
        if (TextUtils.isEmpty(data))
            throw new ParseException("data is empty");
        JSONObject root = null;
        try {
            root = new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        if (root == null)
            throw new ParseException("data is not jsonobject");

        // Created up front so usersByGroup is an empty list, not null, when "recommend_users" is
        // missing or not an array.
        instance.usersByGroup = new ArrayList<RecommendUsers>();
        instance.enableSkip = -1;
        instance.top_title = root.optString("top_title");
        instance.sub_title = root.optString("sub_title");
        instance.btn_text = root.optString("btn_text");
        instance.enableSkip = root.optInt("enable_skip");
        instance.scheme = root.optString("scheme");
        instance.skip_scheme = root.optString("skip_scheme");
        JSONArray array = root.optJSONArray("recommend_users");
        if (array != null) {
            int size = array.length();
            // Groups keep the array's order, one RecommendUsers object per element.
            for (int i = 0; i < size; i++) {
                JSONObject usersJo = array.optJSONObject(i);
                RecommendUsers users = new RecommendUsers(usersJo);
                instance.usersByGroup.add(users);
            }
        }
        return instance;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public int getEnableSkip() {
        return enableSkip;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTop_title() {
        return top_title;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getSkip_scheme() {
        return skip_scheme;
    }

    public void setSkip_scheme(String skip_scheme) {
        this.skip_scheme = skip_scheme;
    }

}
