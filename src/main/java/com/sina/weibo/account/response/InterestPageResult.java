/*
 * Turns a JSON page description into an InterestPageResult holding header texts, button labels, a
 * skip setting, two navigation schemes, a selection limit and a two-level list of interest tags.
 * The static parse method checks the input, reads each top-level key with the org.json opt
 * accessors, and builds one InterestTopTag per element of the "tags" array. Each of those tags
 * builds its own SubTag list in turn. The getters and the two scheme setters then expose the
 * parsed result to callers.
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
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
public class InterestPageResult implements Serializable {
    //top
    String top_title;//top标题
    String sub_title;//top辅助标题
    //bottom
    String btn_text;//button文按钮文字
    String btn_ready_text;//button准备文字
    int enableSkip;//跳过按钮置灰、可点

    String skip_scheme;

    String scheme;//scheme of page

    private int limit;

    List<InterestTopTag> topTags;//一级tag，含二级tag

    /**
     * Throws ParseException for null or empty input and for text that is not a JSON object.
     * Missing keys never throw, because optString yields an empty string and optInt yields 0.
     */
    public static InterestPageResult parse(String data) throws ParseException {
        InterestPageResult instance = new InterestPageResult();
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

        instance.limit = -1;
        instance.enableSkip = 1;//default

        // The list is created before the tags are read, so getTopTags returns an empty list rather
        // than null when "tags" is absent or not an array.
        instance.topTags = new ArrayList<InterestTopTag>();
        instance.top_title = root.optString("top_title");
        instance.sub_title = root.optString("sub_title");
        instance.btn_text = root.optString("btn_text");
        instance.btn_ready_text = root.optString("btn_ready_text");
        instance.scheme = root.optString("scheme");
        instance.skip_scheme = root.optString("skip_scheme");
        instance.enableSkip = root.optInt("enable_skip");
        instance.limit = root.optInt("limit");
        JSONArray array = root.optJSONArray("tags");//一级tag，含二级tag
        if (array != null) {
            int size = array.length();
            // Tags keep the order of the JSON array; for example, three entries give three
            // InterestTopTag objects at indices 0 to 2.
            for (int i = 0; i < size; i++) {
                JSONObject tagJo = array.optJSONObject(i);
                InterestTopTag tag = new InterestTopTag(tagJo);
                instance.topTags.add(tag);
            }
        }
        return instance;
    }

    public List<InterestTopTag> getTopTags() {
        return topTags;
    }

    public String getBtn_ready_text() {
        return btn_ready_text;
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

    public int getLimit() {
        return limit;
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
