/*
 * Reads a JSON envelope in which a code field signals success and a result field carries the
 * payload, and converts only the result into the requested type.
 */
package com.weibo.saturn.framework.common.network.base;

import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.IResultParser;
import com.weibo.saturn.framework.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json返回格式的帐号错误和数据内容错误分离
 */
public class GsonResultWrapParser<T> implements IResultParser<T> {

    public GsonResultWrapParser() {

    }

    @Override
    public T parse(IResponse response, Type type) throws IOException, JSONException {
        final String json = response.getString();
        JSONObject jsonObject = new JSONObject(json);
        // optInt yields 0 when code is absent, so a body without code counts as success; any
        // nonzero code makes the parser return null rather than throw.
        if (jsonObject.optInt("code") != 0) {
            return null;
        }
        return JsonUtils.fromJson(jsonObject.optString("result"), type);
    }
}
