/*
 * Sends one batch of log text to the log endpoint for the log SDK. send() picks the URL from
 * feature config, chooses gzip or plain form from project config, posts through IRequestService
 * and reports success or the API error in a SendResult.
 */
package com.weibo.saturn.framework.common.analytics.upload;

import android.text.TextUtils;

import com.sina.weibo.logsdk.upload.ISenderEngine;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.common.analytics.model.UploadResult;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.FeatureConfig;
import com.weibo.saturn.framework.common.config.impl.ProjectConfig;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.utils.GzipUtils;

import java.io.IOException;
import java.net.URLDecoder;

public class LogSenderEngine implements ISenderEngine {

    private ApolloContext context;

    public LogSenderEngine(ApolloContext context
    ) {
        this.context = context;
    }

    @Override
    public SendResult send(String msg) {
        SendResult result = new SendResult();
        ConfigProvider configProvider = context.getAppService(ConfigProvider.class);
        FeatureConfig f = (FeatureConfig) configProvider.getConfig(3);
        String log_url = f.getString("log_url", null);

        String URL = "https://api.logs.example//2/client/addlog_batch";
        // A non-empty log_url in the feature config at index 3 overrides the built-in default; it
        // is URL-decoded first, so a stored value containing %3A%2F%2F becomes ://.
        if (!TextUtils.isEmpty(log_url)) {
            URL = URLDecoder.decode(log_url);
        }
        ProjectConfig p = (ProjectConfig) configProvider.getConfig(1);
        boolean isgzip = p.isLogGzip();
        // The isgzip query parameter tells the server which body form follows: 1 for a gzipped
        // byte body, 0 for a plain post field.
        int textGzip = isgzip ? 1 : 0;
        RequestParam.Builder builder = new RequestParam.Builder(context)
                .setShortUrl(URL)
                .addGetParam("isgzip", textGzip);

        if (isgzip) {
            byte[] gzippedOut = GzipUtils.gzipCompress(msg);
            if (gzippedOut != null) {
                // log_size is the compressed length, e.g. a message that gzips to 512 bytes sends
                // log_size=512 with those 512 bytes as addlogs.
                builder.addGetParam("log_size", gzippedOut.length);
                builder.addBodyParam("addlogs", gzippedOut);
            } else {
                new IOException("Byte array is null");
            }
        } else {
            builder.addPostParam("addlogs", msg);
        }
        RequestParam request = builder.build();

        try {
            result.successd = context.getAppService(IRequestService.class)
                    .post(request, UploadResult.class)
                    .isSuccessful();
        } catch (Throwable th) {
            // Any failure leaves successd at its initial value; only an APIException carrying an
            // error message also fills errorCode and errorMsg.
            if (th instanceof APIException) {
                RequestErrorMessage errorMessage = ((APIException) th).getErrorMessage();
                if (errorMessage != null) {
                    result.errorCode = errorMessage.getErrorCode();
                    result.errorMsg = errorMessage.getErrorMessage();
                }
            }
            new IOException(th);
        }
        return result;
    }

}
