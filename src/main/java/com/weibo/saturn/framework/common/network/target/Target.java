/*
 * Each R parameter has the type that transResponse produces, so a target's conversion and its
 * success callbacks share one entity type. transResponse is the only method that may throw checked
 * exceptions: RequestException, IOException or JSONException.
 */
package com.weibo.saturn.framework.common.network.target;

import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.exception.RequestException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 请求回调接口：transResponse 把响应转换为实体，其余方法为请求各阶段的回调。
 */
public interface Target<R> {

    void onStart();

    void onStartBg();

    R transResponse(IResponse data) throws RequestException, IOException, JSONException;

    void onRequestDone();

    void onRequestSuccess(R data);

    void onFailure(Exception exception);

    void onError();

    void onRequestSuccessBg(R data);

    /**
     * 加载成功回调后，附加更多的信息操作
     *
     * @param data 加载成功返回数据
     * @param list 附加数据的list
     */
    void onRequestSuccessWithIntercept(R data, ArrayList<Object> list);

}
