package com.weibo.saturn.core.common.json;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Ties Gson to the custom adapter so fields of this type are read and written as JSON objects.
 */
@JsonAdapter(ExtraJSONGsonParser.class)
public class ExtraJSONObject extends JSONObject implements Serializable {

    public ExtraJSONObject() {
        super();
    }

    public ExtraJSONObject(Map copyFrom) {
        super(copyFrom);
    }

    public ExtraJSONObject(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public ExtraJSONObject(String json) throws JSONException {
        super(json);
    }

    public ExtraJSONObject(JSONObject jo, String[] names) throws JSONException {
        super(jo, names);
    }

    /**
     * Two objects are equal when their serialized text matches, so key order in toString affects
     * the result. hashCode is not overridden here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtraJSONObject)) {
            return false;
        }

        ExtraJSONObject that = (ExtraJSONObject) o;

        String th = this.toString();
        String to = that.toString();
        return null != th ? th.equals(to) : null == to;

    }

    private static final long serialVersionUID = -7210135431942090192L;
}
