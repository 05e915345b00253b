/*
 * Deserializes the data field with Gson into the subclass's type argument and passes the result to
 * onResponseBackInBackground before returning it. A bad status or a bad retcode raises
 * RequestException with the raw body. JSON parse errors propagate as the declared JSONException,
 * with no unchecked rethrow. onFailure sends an APIException carrying a RequestErrorMessage to
 * onResponseFailure and every other exception to onRequestFailure.
 */
package com.weibo.saturn.framework.common.network.target;

import com.google.gson.Gson;
import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.exception.RequestException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回格式为 {"retcode":0,"data":{...}} 的请求使用此类。<br>
 * Target的fromJson实现统一放在{@link #transResponse(IResponse response)}
 *
 * @param <E> data 对应的实体类结构
 */
public abstract class WeicoTarget<E> extends BaseTarget<E> {
    @Override
    @SuppressWarnings("unchecked")
    public final E transResponse(IResponse response) throws RequestException, IOException, JSONException {
        String body = response.getString();
        if (response.isSuccessful()) {
            JSONObject jsonObject = new JSONObject(body);
            // A missing or nonzero retcode is raised with the raw body as the message.
            if (!jsonObject.has("retcode") || jsonObject.optInt("retcode") != 0) {
                throw new RequestException(body);
            }
            // E comes from the generic superclass of the runtime class, so a subclass must extend
            // WeicoTarget directly with a concrete type. A missing data field yields an empty
            // string, which Gson turns into null.
            Type type =  ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            E ret = new Gson().fromJson(jsonObject.optString("data"), type);
            onResponseBackInBackground(ret);
            return ret;

        } else {
            throw new RequestException(body);
        }
    }

    @Override
    public void onRequestSuccess(E entity) {

    }

    public void onResponseBackInBackground(E response) {

    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof APIException) {
            RequestErrorMessage errorMessage = ((APIException) e).getErrorMessage();
            if (errorMessage != null) {
                onResponseFailure(errorMessage.getErrorMessage(), errorMessage.getErrorCode());
            } else {
                onRequestFailure(e);
            }
        } else {
            onRequestFailure(e);
        }
    }

    public void onResponseFailure(String errorMessage, String errorCode) {

    }


    public void onRequestFailure(Exception e) {

    }

    public static class MapiEmptyResponse {
        public String error;
        public int code;
    }
}
