/*
 * Sends user feedback from the composer. handleComment POSTs the composer content, together with a
 * fixed version field, to the feedback path through the app's IRequestService. The response is
 * typed as Object and is not inspected. On success a toast is shown and an EmptyHolder is posted
 * on the EventBus as a completion signal, while failure and error only show toasts.
 */
package com.weibo.saturn.feed.request;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.view.EmptyHolder;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;

public class FeedbackSubmitter implements ComposerCommentHandler {

    private ApolloContext context;

    public FeedbackSubmitter(ApolloContext context) {
        this.context = context;
    }

    @Override
    public void handleComment(ComposerCommentData data) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/feedback/post");
        // The version value is a constant sent with every feedback, whatever the data holds.
        builder.addPostParam("version", "1.0");
        builder.addPostParam("content", data.content);
        builder.setRequestType(IRequestParam.RequestType.POST);
        requestService.request(builder.build(), new MTarget<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                super.onRequestSuccess(response);
                ToastUtils.show("反馈成功");
                // The posted EmptyHolder carries no data; subscribers learn from its type alone
                // that feedback went through.
                EventBus.getInstance().post(new EmptyHolder());
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The failure toast appends the exception message, which shows as "null" when the
                // exception has none.
                ToastUtils.show("反馈失败" + e.getMessage());
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();

            }

            @Override
            public void onError() {
                super.onError();
                ToastUtils.show("反馈失败");
            }

        });
    }

}
