/*
 * Same parse shape as IResponseHandler, from IResponse and Type to T, but it declares only I/O and
 * JSON exceptions.
 */
package com.weibo.saturn.framework.common.network;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 返回结果类型解析接口
 */
public interface IResultParser<T> {
    T parse(IResponse result, Type clazz) throws IOException, JSONException;
}
