/*
 * Delivers the response body as a plain string: transResponse reads it, and onRequestSuccess
 * passes it to onSuccess through String.valueOf, so a null arrives as "null".
 */
package com.weibo.saturn.framework.common.network.target;

import com.weibo.saturn.framework.common.network.IResponse;

import java.io.IOException;

public abstract class SimpleTarget1 extends BaseTarget {
    @Override
    public String transResponse(IResponse response) throws IOException {
        return response.getString();
    }

    @Override
    public final void onRequestSuccess(Object o) {
        onSuccess(String.valueOf(o));
    }

    public abstract void onSuccess(String data);
}
