/*
 * Parses a "dix" field whose value is itself JSON text into a sequence string, a version string
 * and a list of Require entries, each holding three strings: type, ident and args. Construction
 * and string parsing are handed to DixBaseModel. initFromJsonObject reads the nested text and
 * fills the fields. Callers then read the results through the getters. If the dix text is missing
 * or cannot be parsed, all three fields stay null.
 */
package com.weibo.saturn.framework.account.precode;

import android.text.TextUtils;

import com.weibo.saturn.framework.account.model.DixBaseModel;
import com.weibo.saturn.framework.exception.WeiboParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 解析 dix 字段中的检测配置
 */
public class DixResult extends DixBaseModel implements Serializable {

    // SEQ
    private String mSeq;
    // Version
    private String mVersion;
    // Require 列表
    private List<Require> mRequires;

    /**
     * Returns null, not an empty list, when no Require array was present or none of its entries
     * were JSON objects.
     */
    public List<Require> getRequires() {
        return mRequires;
    }

    public String getSeq() {
        return mSeq;
    }

    public String getVersion() {
        return mVersion;
    }

    public DixResult(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    @Override
    public DixBaseModel initFromJsonString(String jsonString) throws WeiboParseException {
        return super.initFromJsonString(jsonString);
    }

    @Override
    public DixBaseModel initFromJsonObject(JSONObject jsonObj) {
        // dix 字段本身是一段 JSON 字符串
        String dixString = jsonObj.optString("dix");
        // Stays null when dix is empty or is not valid JSON. The JSONException is printed and
        // swallowed, and the model is returned unchanged.
        JSONObject jsonData = null;
        if (!TextUtils.isEmpty(dixString)) {
            try {
                jsonData = new JSONObject(dixString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonData == null) {
            return this;
        }
        // optString yields an empty string for an absent key, so a parsed dix with no "SEQ" gives
        // "" rather than null.
        mSeq = jsonData.optString("SEQ");
        mVersion = jsonData.optString("Version");
        JSONArray requireJsonList = jsonData.optJSONArray("Require");
        if (requireJsonList != null) {
            int len = requireJsonList.length();
            for (int i = 0; i < len; ++i) {
                // Entries that are not JSON objects are skipped. For example, ["x", {"type":"a"}]
                // yields one Require with type "a", and ident and args both "".
                JSONObject requireJsonObject = requireJsonList.optJSONObject(i);
                if (requireJsonObject != null) {
                    String type = requireJsonObject.optString("type");
                    String ident = requireJsonObject.optString("ident");
                    String args = requireJsonObject.optString("args");

                    Require require = new Require();
                    require.setIdent(ident);
                    require.setType(type);
                    require.setArgs(args);

                    // The list is created on the first valid entry. A second call on the same
                    // instance appends to the existing list instead of replacing it.
                    if (mRequires == null) {
                        mRequires = new ArrayList<>();
                    }

                    mRequires.add(require);
                }
            }
        }
        return this;
    }

    /**
     * One requirement from the Require array, stored as three strings in public fields with
     * matching accessors.
     */
    public static class Require implements Serializable {

        public String type;
        public String ident;
        public String args;

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setIdent(String ident) {
            this.ident = ident;
        }

        public String getIdent() {
            return ident;
        }

        public String getArgs() {
            return args;
        }

        public void setArgs(String args) {
            this.args = args;
        }
    }
}
