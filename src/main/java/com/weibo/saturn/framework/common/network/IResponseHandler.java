/*
 * Single-method contract that turns an IResponse into a T for a given reflective Type, failing
 * with a parse, I/O or JSON exception.
 */
package com.weibo.saturn.framework.common.network;

import com.weibo.saturn.framework.exception.ParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * 解析
 */
public interface IResponseHandler<T> {
    T parse(IResponse result, Type clazz) throws ParseException, IOException, JSONException;
}
