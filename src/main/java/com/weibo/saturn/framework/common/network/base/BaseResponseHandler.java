/*
 * Turns a network response into a value of the requested type: a String type gets the raw response
 * text, and any other type must be a class carrying a Parser annotation whose value names the
 * IResultParser class to use. A new parser is created for each call through its no-argument
 * constructor, and creation failures are logged and rethrown as ParseException.
 */
package com.weibo.saturn.framework.common.network.base;

import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.IResponseHandler;
import com.weibo.saturn.framework.common.network.IResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;
import com.weibo.saturn.framework.exception.ParseException;
import com.weibo.saturn.core.util.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;

public class BaseResponseHandler<T> implements IResponseHandler<T> {

    @Override
    public T parse(IResponse response, Type type) throws ParseException, IOException, JSONException {
        if (type == String.class) {
            return (T) response.getString();
        }
        return getParser(type).parse(response, type);
    }

    private IResultParser<T> getParser(Type type) throws ParseException {
        // Requires type to be a plain Class annotated with Parser; the annotation's value is the
        // parser class handed to newInstance.
        Class clz = (Class) type;
        Parser parser = (Parser) clz.getAnnotation(Parser.class);
        return newInstance(parser.value());
    }

    private IResultParser<T> newInstance(Class<?> clz) throws ParseException {
        IResultParser t;
        try {
            t = (IResultParser) clz.newInstance();
            return t;
        } catch (InstantiationException e) {
            Logger.logError(e);
            throw new ParseException(e);
        } catch (IllegalAccessException e) {
            Logger.logError(e);
            throw new ParseException(e);
        }
    }
}
