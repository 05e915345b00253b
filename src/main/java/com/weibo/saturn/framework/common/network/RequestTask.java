/*
 * Runs one request asynchronously and reports it to a Target. onPreExecute calls onStart;
 * doInBackground calls onStartBg, runs the pre-request hook, executes, checks for API errors,
 * converts the response through the target and calls onRequestSuccessBg, storing any exception in
 * the OkResponse. onPostExecute then calls onRequestDone and either onFailure and onError or the
 * two success callbacks.
 */
package com.weibo.saturn.framework.common.network;

import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.common.network.exception.ExceptionHandler;
import com.weibo.saturn.framework.common.network.impl.OkResponse;
import com.weibo.saturn.framework.common.network.impl.RequestCancelable;
import com.weibo.saturn.framework.common.network.target.FileTarget;
import com.weibo.saturn.framework.common.network.target.Target;

import okhttp3.OkHttpClient;

public class RequestTask<T, R> extends ExtendedAsyncTask<Object, Object, OkResponse> implements RequestCancelable {
    private IRequestParam param;
    private Target<R> target;
    OkHttpClient httpClient;

    public RequestTask(IRequestParam param, OkHttpClient httpClient, Target<R> target) {
        this.param = param;
        this.target = target;
        this.httpClient = httpClient;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    protected OkResponse doInBackground(Object[] objects) {

        if (target != null) {
            target.onStartBg();
        }

        OkResponse okResponse = RequestUtils.instance().beforeRequest(param);
        if (okResponse.getE() != null) {
            // An error from beforeRequest returns early, so no intercept results are attached in
            // that case.
            return okResponse;
        }

        try {
            BaseResponse response = new BaseResponse(RequestHelper.executeRequest(param, httpClient));
            // A file body is no JSON envelope: reading it here would use up the stream, so a
            // download is checked only when its HTTP status fails.
            if (!(target instanceof FileTarget) || !response.isSuccessful()) {
                ExceptionHandler.checkAIPException(param.getAppContext(), response, RequestService.isOwnURL(RequestHelper.buildUrl(param)), RequestService.isEnableLogin(RequestHelper.buildUrl(param)));
            }
            // transResponse decides the value the target receives; it is stored as the response
            // and later cast to R unchecked.
            okResponse.setResponse(target.transResponse(response));
        } catch (Exception e) {
            okResponse.setE(e);
        }

        if (okResponse != null && okResponse.getE() == null && okResponse.getResponse() != null) {
            try {
                // An exception from the background success callback becomes a failure, so
                // onFailure runs instead of the success callbacks.
                target.onRequestSuccessBg((R) okResponse.getResponse());
            } catch (Exception e) {
                okResponse.setE(e);
            }
        }
        okResponse.setInterceptResult(param.getInterceptResults());
        return okResponse;
    }

    @Override
    protected void onPostExecute(OkResponse okResponse) {
        super.onPostExecute(okResponse);
        if (target != null) {
            target.onRequestDone();
            if (okResponse.getE() != null) {
                // Failure reaches the target twice, first with the exception through onFailure,
                // then through onError.
                target.onFailure(okResponse.getE());
                target.onError();
            } else {
                target.onRequestSuccess((R) okResponse.getResponse());
                target.onRequestSuccessWithIntercept((R) okResponse.getResponse(), okResponse.getInterceptResult());
            }
        }
    }

    @Override
    public void cancelRequest() {
        cancel(true);
    }

    @Override
    public boolean isCancelRequest() {
        return isCancelled();
    }
}
