/*
 * Sends a reply under an existing comment. handleComment issues a GET to the comment-reply path
 * with the target comment id and the text from ComposerCommentData. On success the returned
 * Comment is flagged through setFlootComment(true), given from-type 2 and posted on the EventBus.
 * Failure and error show a toast without exception detail. The endpoint and parameters match
 * ReplyCommentSubmitter, and only the tagging of the result differs.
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

public class FloorReplySubmitter implements ComposerCommentHandler {

    private ApolloContext context;

    public FloorReplySubmitter(ApolloContext context) {
        this.context = context;
    }

    @Override
    public void handleComment(ComposerCommentData data) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/comments/reply");
        // data.cid identifies the comment being replied to and must be set by whoever fills the
        // composer data.
        builder.addGetParam("cid", data.cid);
        builder.addGetParam("text", data.content);
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MTarget<Comment>() {
            @Override
            public void onRequestSuccess(Comment response) {
                onCommentSuccess(response);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                ToastUtils.show("评论失败");
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
            }

            public void onCommentSuccess(Comment response) {
                super.onRequestSuccess(response);
                ToastUtils.show("评论成功");
                // Both tags are set before the post because subscribers receive this same object;
                // from-type 2 sets it apart from the create path (0) and the plain reply path (1).
                response.setFlootComment(true);
                response.setFromType(2);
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
