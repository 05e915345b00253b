/*
 * Describes one HTTP request for the request service: the shown code appends the GET bundle to the
 * url, passes the POST bundle to config filling and adds the header bundle as headers, and the
 * async task hands the intercept results gathered here to its target once the call finishes.
 */
package com.weibo.saturn.framework.common.network;

import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IRequestParam {

    /**
     * RequestHelper attaches a body only for POST, DELETE and PATCH; GET goes out without one.
     */
    enum RequestType {
        POST, GET, DELETE, PATCH
    }

    void setUrl(String path);

    void setMethod(RequestType type);

    String getUrl();

    ApolloContext getAppContext();

    RequestType getMethod();

    Bundle getPostBundle();

    Bundle getGetBundle();

    Bundle getExtraBundle();

    Bundle getHeader();

    Map<String, byte[]> byteArrays();

    Map<String, ValuePart<File>> files();

    Bundle getRequestBundle();

    /**
     * 表示未完整url 则同意拼接主域名
     */
    boolean useDefaultHost();

    List<IRequestIntercept> getRequestIntercept();

    boolean needIntercept();

    void setupUserParams(User user);

    boolean isCheckUserValid();

    void addInterceptResult(Object interceptResult);

    ArrayList<Object> getInterceptResults();

    /**
     * Pairs a value with the MIME type it is sent under.
     */
    class ValuePart<T> {

        public T value;
        public String mimeType;
    }
}
