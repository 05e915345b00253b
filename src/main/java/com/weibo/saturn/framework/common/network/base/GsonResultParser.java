/*
 * Parses the whole response body as JSON straight into the requested type through
 * JsonUtils.fromJson, with no envelope unwrapping.
 */
package com.weibo.saturn.framework.common.network.base;

import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.IResultParser;
import com.weibo.saturn.framework.utils.JsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonResultParser<T> implements IResultParser<T> {
    @Override
    public T parse(IResponse response, Type type) throws IOException {
        return JsonUtils.fromJson(response.getString(), type);
    }
}
