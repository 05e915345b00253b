/*
 * Read-only view of an HTTP result: success flag, status code, message, body text and the
 * underlying OkHttp Response.
 */
package com.weibo.saturn.framework.common.network;

import java.io.IOException;

import okhttp3.Response;

public interface IResponse {

    boolean isSuccessful();

    int getCode();

    String getMessage();

    String getString() throws IOException;

    /**
     * 获取原始response结果
     */
    Response originResponse();
}
