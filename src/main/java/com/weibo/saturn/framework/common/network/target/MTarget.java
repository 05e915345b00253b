/*
 * Turns a successful response whose JSON body carries a numeric code into an entity. Code 0
 * deserializes the result field with Gson into the subclass's type argument, hands it to
 * onResponseBackInBackground and returns it; other codes up to 24000 become exceptions. Any
 * throwable raised on the way is rethrown unchanged through sneakyThrow, so checked JSON errors
 * escape without being declared. onFailure then sends an APIException that carries a
 * RequestErrorMessage to onResponseFailure with message and code, and every other exception to
 * onRequestFailure.
 */
package com.weibo.saturn.framework.common.network.target;

import com.google.gson.Gson;
import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.exception.AuthException;
import com.weibo.saturn.framework.common.network.exception.RequestException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class MTarget<E> extends BaseTarget<E> {
    @Override
    @SuppressWarnings("unchecked")
    public final E transResponse(IResponse response) {
        try {
            if (response.isSuccessful()) {
                String content = response.getString();
                JSONObject jObj = new JSONObject(content);
                if(jObj.has("code")) {
                    Type type;
                    switch (jObj.optInt("code")) {
                        case 0:
                            //格式 => {"code":L,"msg":S,"result":T}
                            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                            E ret = new Gson().fromJson(jObj.optString("result"), type);
                            onResponseBackInBackground(ret);
                            return ret;
                        default:
                            // Codes are tested in rising bands: 21000 or below, negatives
                            // included, raises AuthException with the msg field; 21500 fails that
                            // test and raises an APIException built from the whole body. Because
                            // getInt and getString are strict, a missing msg throws JSONException
                            // instead, and the outer catch rethrows that.
                            if (jObj.optInt("code") <= 21000) {
                                throw new AuthException(jObj.optInt("code"), jObj.optString("msg"));
                            }
                            if (jObj.optInt("code") <= 22000) {
                                RequestErrorMessage errorMessage = RequestErrorMessage.valueOf(jObj.getInt("code"), jObj.getString("msg"));
                                APIException apiExp = new APIException(content);
                                apiExp.setErrorMessage(errorMessage);
                                throw apiExp;
                            }
                            if (jObj.optInt("code") <= 23000) {
                                RequestErrorMessage errorMessage = RequestErrorMessage.valueOf(jObj.getInt("code"), jObj.getString("msg"));
                                APIException apiExp = new APIException(content);
                                apiExp.setErrorMessage(errorMessage);
                                throw apiExp;
                            }
                            if (jObj.optInt("code") <= 24000) {
                                RequestErrorMessage errorMessage = RequestErrorMessage.valueOf(jObj.getInt("code"), jObj.getString("msg"));
                                APIException apiExp = new APIException(content);
                                apiExp.setErrorMessage(errorMessage);
                                throw apiExp;
                            }
                    }
                }
                // Reached when the body has no code field, or when its code is above 24000.
                return null;
            } else {
                //请求返回异常
                throw new RequestException(response.getCode()+" : "+response.getMessage());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onRequestSuccess(E entity) {

    }

    public void onResponseBackInBackground(E response) {

    }

    @Override
    public void onFailure(Exception e) {
        //业务请求返回错误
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

    // 原样抛出异常，无需在方法签名中声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause. The cast is erased at run time, so the original throwable, checked or not,
        // propagates as it is. The RuntimeException return type exists only so callers can write
        // throw sneakyThrow(...).
        throw (T) throwable;
    }


    public static class MapiEmptyResponse {
        public String error;
        public int code;
    }
}
