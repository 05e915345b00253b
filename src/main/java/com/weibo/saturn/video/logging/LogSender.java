/*
 * Sending engine for the log SDK: posts each content string as the client_log form field to
 * api/app_log/report through the app's request service. It reports success only when the JSON
 * reply's code is 0.
 */
package com.weibo.saturn.video.logging;

import com.sina.weibo.logsdk.upload.ISenderEngine;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;

import org.json.JSONObject;

public class LogSender implements ISenderEngine {
    @Override
    public SendResult send(String content) {
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder paramBuilder = new RequestParam.Builder(ApolloApplication.getSysCore());
        paramBuilder.setShortUrl("api/app_log/report");
        paramBuilder.addPostParam("client_log", content);
        paramBuilder.setRequestType(IRequestParam.RequestType.POST);
        SendResult result = new SendResult();
        try {
            // A blocking call: network, body or JSON failures are all caught and reported as
            // failure, while a reply without a code field reads as 0 and counts as success.
            String resp = requestService.request(paramBuilder.build()).body().string();
            JSONObject obj = new JSONObject(resp);
            if (0 != obj.optInt("code")) {
                result.successd = false;
            } else {
                result.successd = true;
            }
        } catch (Exception e) {
            result.successd = false;
        }
        return result;
    }
}
