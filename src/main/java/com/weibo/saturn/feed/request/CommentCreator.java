/*
 * Posts a new comment on a media item. handleComment builds a GET request to the comment-create
 * path with the media id and text from the ComposerCommentData and sends it through the app's
 * IRequestService. The result arrives later in MTarget callbacks. On success the returned Comment
 * is tagged with from-type 0, a toast is shown, and the comment is posted on the EventBus;
 * failures and errors only show toasts.
 */
package com.weibo.saturn.feed.request;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;

public class CommentCreator implements ComposerCommentHandler {

    /**
     * Provides both the request service and the builder, so it must be non-null before
     * handleComment runs.
     */
    private ApolloContext context;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public CommentCreator(ApolloContext context) {
        this.context = context;
    }

    @Override
    public void handleComment(ComposerCommentData data) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/comments/create");
        builder.addGetParam("media_id", data.media_id);
        builder.addGetParam("text", data.content);
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MTarget<Comment>() {
            @Override
            public void onRequestSuccess(Comment response) {
                // Success is routed through onCommentSuccess, which still calls the base MTarget
                // success handling first.
                onCommentSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // The exception message is appended to the toast; a null message shows as "null"
                // through string concatenation.
                ToastUtils.show("评论失败" + e.getMessage());
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();

            }

            public void onCommentSuccess(Comment response) {
                super.onRequestSuccess(response);
                // Sibling submitters use 1 and 2, so a subscriber that receives a Comment can tell
                // which request produced it.
                response.setFromType(0);
                ToastUtils.show("评论成功");
                EventBus.getInstance().post(response);


            }

            @Override
            public void onError() {
                super.onError();
                ToastUtils.show("评论失败");
            }

        });
    }

}
