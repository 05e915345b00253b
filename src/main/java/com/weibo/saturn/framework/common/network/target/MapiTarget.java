/*
 * Converts a successful response into an entity when its JSON body reports success through a code
 * or retcode field, or carries neither field. The status is resolved to a string. Any value other
 * than "0" becomes an APIException whose RequestErrorMessage holds that code and a message. On
 * success, the whole body is deserialized with Gson into the subclass's type argument. Every
 * throwable is rethrown unchanged, and onFailure splits failures between onResponseFailure and
 * onRequestFailure by whether an APIException carries an error message.
 */
package com.weibo.saturn.framework.common.network.target;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weibo.saturn.framework.common.network.IResponse;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.exception.RequestException;
import com.weibo.saturn.framework.utils.ErrorCodeUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class MapiTarget<E> extends BaseTarget<E> {

    @Override
    @SuppressWarnings("unchecked")
    public final E transResponse(IResponse iResponse) {
        try {
            String content = iResponse.getString();
            if (iResponse.isSuccessful()) {
                JSONObject jsonObject = new JSONObject(content);
                // A body with neither field keeps "0" and is treated as success.
                String code = "0";
                if (jsonObject.has("code") || jsonObject.has("retcode")) {
                    // When code is absent or is -1, retcode is used: {"retcode":5} first gives
                    // "-1", then "5". If retcode is missing too, the result stays "-1" and counts
                    // as a failure.
                    code = jsonObject.optString("code", "-1");
                    if (code.equals("-1")) {
                        code = jsonObject.optInt("retcode", -1) + "";
                    }
                }
                if (TextUtils.isEmpty(code) || (!"0".equals(code))) {
                    APIException apiExp = new APIException(content);
                    RequestErrorMessage errorMessage = new RequestErrorMessage();
                    // The code resolved above, from either code or retcode, is the one reported.
                    errorMessage.setErrorCode(code);
                    // The message comes from ErrorCodeUtils for this code, falling back to the
                    // body's error field when the lookup is empty.
                    String s = ErrorCodeUtils.getErrorMessage(code);
                    errorMessage.setErrorMessage(TextUtils.isEmpty(s) ? jsonObject.optString("error") : s);
                    apiExp.setErrorMessage(errorMessage);
                    throw apiExp;
                } else {
                    // Unlike MTarget, the whole body is deserialized, not a result field. The
                    // subclass must still extend MapiTarget directly with a concrete type
                    // argument.
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    E ret = new Gson().fromJson(content, type);
                    onResponseBackInBackground(ret);
                    return ret;
                }
            } else {
                // A non-success status raises RequestException carrying the body, which was read
                // before the status check.
                throw new RequestException(content);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onRequestSuccess(E data){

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
        throw (T) throwable;
    }

    public static class MapiEmptyResponse {
        public String error;
        public int code;
    }
}
