/*
 * Adapts an OkHttp Response to IResponse: status, code and message come straight from the wrapped
 * response, and the body text is read once and cached so getString can be called repeatedly.
 */
package com.weibo.saturn.framework.common.network;

import java.io.IOException;

import okhttp3.Response;

public class BaseResponse implements IResponse {
    private String mResponseString;
    private Response mResponse;


    public BaseResponse(Response response) {
        mResponse = response;
    }

    @Override
    public boolean isSuccessful() {
        return mResponse.isSuccessful();
    }

    @Override
    public int getCode() {
        return mResponse.code();
    }

    @Override
    public String getMessage() {
        return mResponse.message();
    }

    @Override
    public String getString() throws IOException {
        //避免2次调用流关闭的问题
        if (mResponseString == null) {
            // string() reads the body to its end and closes it, so after the first call the body
            // of originResponse can no longer be read.
            mResponseString = mResponse.body().string();
        }
        return mResponseString;
    }

    @Override
    public Response originResponse() {
        return mResponse;
    }
}
