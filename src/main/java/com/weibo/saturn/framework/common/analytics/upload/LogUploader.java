/*
 * Uploads a PendingEvent on a background executor. uploadAsync wraps it in an UploadTask; the task
 * stamps ext (encoded attributes) and from into the params, serialises them as a one-element JSON
 * array and posts it to the throw_batch endpoint, gzipped or plain depending on project config.
 * The response text is logged and returned; any error is logged and yields null.
 */
package com.weibo.saturn.framework.common.analytics.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.common.json.ExtraJSONObject;
import com.weibo.saturn.core.util.JsonBundles;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.analytics.AnalyticsHelper;
import com.weibo.saturn.framework.common.analytics.model.PendingEvent;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.GzipUtils;
import com.weibo.saturn.framework.utils.JsonUtils;
import com.weibo.saturn.core.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LogUploader {

    private ApolloContext context;


    public LogUploader(ApolloContext context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void uploadAsync(PendingEvent payload) {
        // Runs on the LOW_IO business pool, so the caller returns at once and never sees the
        // upload result.
        ExecutorManager.getInstance().execute(new UploadTask(context, payload), AsyncUtils.Business.LOW_IO);
    }

    private static final class UploadTask extends ExtendedAsyncTask<Void, Void, String> {
        /**
         * Held weakly so a queued task does not keep the context alive; if it has been collected,
         * the task does nothing.
         */
        private WeakReference<ApolloContext> contextRef;
        private PendingEvent payload;

        public UploadTask(ApolloContext context, PendingEvent payload) {
            contextRef = new WeakReference<ApolloContext>(context);
            this.payload = payload;
        }

        @Override
        protected String doInBackground(Void... args) {

            ApolloContext context = contextRef.get();
            // Null or empty params mean there is nothing to send, so no request is made even when
            // attributes are present.
            if (context == null || payload == null || payload.params == null ||
                    payload.params.length() == 0) {
                return null;
            }

            try {
                // Attributes are encoded before params are changed; empty attributes give a null
                // ext, which leaves any existing ext in params untouched.
                String ext = encodeExtras(payload.attributes);
                addExtraFields(payload.params, ext);
                List<ExtraJSONObject> body = new ArrayList<ExtraJSONObject>();
                body.add(payload.params);
                // The body is an array even for one event, e.g.
                // [{"k":"v","ext":"...","from":"..."}].
                String strBody = JsonUtils.toJson(body);
                ConfigProvider configProvider = context.getAppService(ConfigProvider.class);
                ProjectConfig p = (ProjectConfig) configProvider.getConfig(1);
                boolean isgzip = p.isLogGzip();
                final int textGzip = isgzip ? 1 : 0;

                IRequestService requestService = context.getAppService(IRequestService.class);

                RequestParam.Builder builder = new RequestParam.Builder(context).setShortUrl("https://api.logs.example//2/client/throw_batch")
                        .addGetParam("isgzip", textGzip);

                Bundle bundle = new Bundle();
                bundle.putInt("isgzip", textGzip);


                if (isgzip) {
                    byte[] gzippedOut = GzipUtils.gzipCompress(strBody);
                    if (gzippedOut != null) {
                        // As in LogSenderEngine, log_size carries the gzipped byte count and the
                        // bytes go in the throw body field.
                        builder.addGetParam("log_size", gzippedOut.length);
                        builder.addBodyParam("throw", gzippedOut);
                    } else {
                        new IOException("Byte array is null");
                    }
                } else {
                    builder.addPostParam("throw", strBody);
                }

                // The response object is turned into text with toString, which is what gets logged
                // and returned.
                String result = requestService.post(builder.build()).toString();
                Logger.log(result);
                return result;
            } catch (Throwable th) {
                Logger.error(th);
            }
            return null;
        }
    }

    /**
     * Replaces ext only when a non-empty value is given, and sets from whenever AppConfig supplies
     * a non-empty one; failed puts are logged and skipped.
     */
    private static final void addExtraFields(ExtraJSONObject obj, String ext) {
        if (obj == null || obj.length() == 0) {
            return;
        }

        if (!TextUtils.isEmpty(ext)) {
            try {
                obj.remove("ext");
                obj.putOpt("ext", ext);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }

        String version = ((AppConfig) ApolloApplication.getSysCore()
                .getAppService(ConfigProvider.class).getConfig(0)).getFrom();
        if (!TextUtils.isEmpty(version)) {
            try {
                obj.putOpt("from", version);
            } catch (JSONException e) {
                Logger.error(e);
            }

        }
    }

    /**
     * Returns null for missing or empty attributes; otherwise flattens them to a string map and
     * encodes it with AnalyticsHelper.encodeParams.
     */
    private static final String encodeExtras(ExtraJSONObject attributes) {
        if (attributes == null || attributes.length() == 0) {
            return null;
        }

        return AnalyticsHelper.encodeParams(JsonBundles.toStringMap(attributes));
    }

}
