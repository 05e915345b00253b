/*
 * Works as a request intercept: doAction sends two GET requests through the app's request service
 * and adds their results to the original request, unread counts first, then the system message. A
 * failure of either request is wrapped in InterceptExpection.
 */
package com.weibo.saturn.account.common;

import com.weibo.saturn.account.datasource.MessageCountResult;
import com.weibo.saturn.account.datasource.SystemMessageResult;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;
import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;
import com.weibo.saturn.framework.common.network.impl.RequestParam;

/**
 * Before the notification list's request, fetches the unread counts and the newest system message,
 * handed on as the request's two intercept results in the order the page reads them.
 */
public class NotificationCountIntercept implements IRequestIntercept {
    @Override
    public boolean intercept(IRequestParam param) {
        return true;
    }

    @Override
    public boolean init(IRequestParam param) {
        return false;
    }

    @Override
    public void doAction(IRequestParam param) throws InterceptExpection {
        IRequestService service = param.getAppContext().getAppService(IRequestService.class);
        try {
            // Added before the system message, so the page finds the results in that order.
            param.addInterceptResult(service.request(get(param, "notification/unread").build(), MessageCountResult.class));
            // size=1 limits the reply to the newest system message.
            param.addInterceptResult(service.request(get(param, "notification/sys").addGetParam("size", "1").build(), SystemMessageResult.class));
        } catch (Exception e) {
            throw new InterceptExpection(e);
        }
    }

    /**
     * Builds a GET request for a short URL on the original request's app context; callers add
     * parameters and call build.
     */
    private static RequestParam.Builder get(IRequestParam param, String shortUrl) {
        RequestParam.Builder builder = new RequestParam.Builder(param.getAppContext());
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl(shortUrl);
        return builder;
    }
}
