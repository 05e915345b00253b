/*
 * Builds and sends OkHttp requests synchronously for RequestService and RequestTask.
 * executeRequest takes the url from buildUrl, lets the project config rewrite its host, starts
 * from a DefaultHeaders builder, adds the param's own headers and then the common headers, and
 * finally chooses a body by method. The user agent is one static value shared by all requests and
 * set by RequestService.init.
 */
package com.weibo.saturn.framework.common.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.network.base.OKHttpRequestBodyHelper;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.utils.UrlUtils;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class RequestHelper {

    /**
     * Stays empty until setUserAgent gets a non-empty value, so a request built before that sends
     * an empty User-Agent.
     */
    private static String userAgent = "";

    /**
     * 使用OkHttp同步发送请求
     */
    public static Response executeRequest(final IRequestParam param, OkHttpClient httpClient) throws IOException {
        // A host set in the project config (prefs or cfg.json) replaces the one in the url.
        ProjectConfig projectConfig = param.getAppContext().getAppService(ConfigProvider.class).getConfig(1);
        String url = projectConfig.applyHost(buildUrl(param));
        Request.Builder requestBuilder = new DefaultHeaders().url(url);
        addHeaders(requestBuilder, param.getHeader());
        addCommonHeaders(requestBuilder);

        // Only these three methods get a body; for GET the builder keeps its default GET method.
        if (param.getMethod() == IRequestParam.RequestType.POST) {
            RequestBody body = OKHttpRequestBodyHelper.buildRequestBody(param);
            requestBuilder.post(body);
        } else if (param.getMethod() == IRequestParam.RequestType.DELETE) {
            RequestBody body = OKHttpRequestBodyHelper.buildRequestBody(param);
            requestBuilder.delete(body);
        } else if (param.getMethod() == IRequestParam.RequestType.PATCH) {
            RequestBody body = OKHttpRequestBodyHelper.buildRequestBody(param);
            requestBuilder.patch(body);
        }
        Request request = requestBuilder.build();
        // Runs on the calling thread and blocks until the response arrives; the returned Response
        // is not closed here.
        return httpClient.newCall(request).execute();
    }

    /**
     * 构建Url
     * 添加默认的HOST 添加参数
     */
    public static String buildUrl(final IRequestParam param) {
        String baseUrl;
        if (param.useDefaultHost() && !param.getUrl().startsWith("http")) {
            baseUrl = RequestUtils.instance().getFillPath(param.getUrl());
        } else {
            baseUrl = param.getUrl();
        }
        baseUrl = UrlUtils.appendParams(baseUrl, param.getGetBundle());
        baseUrl = RequestUtils.instance().fillConfig(baseUrl, param.getPostBundle());
        return baseUrl;
    }

    private static void addHeaders(Request.Builder requestBuilder, Bundle header) {
        if (header == null) {
            return;
        }
        Set<String> keys = header.keySet();
        for (String key : keys) {
            // addHeader appends rather than replaces, so a name also set by the defaults or the
            // common headers is sent twice; values go through String.valueOf, turning an int 5
            // into "5".
            requestBuilder.addHeader(key, String.valueOf(header.get(key)));
        }
    }

    private static void addCommonHeaders(Request.Builder requestBuilder) {
        addHeaders(requestBuilder, RequestUtils.instance().getCommonHeader());
    }

    private static class DefaultHeaders extends Request.Builder {

        /**
         * Runs in the constructor, so every builder carries these headers before the url and other
         * headers are added; the session id is a fresh random UUID for each request.
         */
        public DefaultHeaders() {
            //Add User-Agent to header
            addHeader("User-Agent", userAgent);
            //Add some specific headers
            addHeader("x-proto", "SSL");
            addHeader("X-Sessionid", UUID.randomUUID().toString());
            //Add gsid of the current user
            AccountManager accountManager = ApolloApplication.getSysCore().getAppService(AccountManager.class);
            User user = accountManager.getCurrentUser();
            // The gsid header is sent only when a user is logged in and has a non-empty gsid.
            if (user != null && !TextUtils.isEmpty(user.getGsid())) {
                addHeader("gsid", user.getGsid());
            }
        }

    }


    public static void setUserAgent(String ua) {
        if (!TextUtils.isEmpty(ua)) {
            userAgent = ua;
        }
    }
}
