/*
 * Entry points for sending an IRequestParam, either synchronously as a raw Response, an IResponse
 * or a parsed object, or asynchronously through a Target callback that returns a cancel handle.
 */
package com.weibo.saturn.framework.common.network;

import com.weibo.saturn.framework.common.network.impl.RequestCancelable;
import com.weibo.saturn.framework.common.network.target.Target;

import okhttp3.Response;

public interface IRequestService {

    /**
     * RequestService builds its HTTP client here, so this has to run before any request.
     */
    void init();

    Response request(IRequestParam param) throws Exception;

    /**
     * 请注意不要在主线程中同步调用该函数
     */
    <T> T request(IRequestParam param, Class<T> clazz) throws Exception;

    /**
     * 异步执行，处理回调。
     */
    <T> RequestCancelable request(final IRequestParam param, Target<T> callback);

    IResponse get(IRequestParam param) throws Exception;

    <T> T get(IRequestParam param, Class<T> clazz) throws Exception;

    IResponse post(IRequestParam param) throws Exception;

    <T> T post(IRequestParam param, Class<T> clazz) throws Exception;

}
