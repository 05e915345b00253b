/*
 * Sends a reply to a comment. handleComment issues the same GET to the comment-reply path as
 * FloorReplySubmitter, using data.cid and data.content. On success the returned Comment gets
 * from-type 1 and the current position copied from the reply target in the composer data. It is
 * then posted on the EventBus, so the list position travels with the new comment. Failures and
 * errors show a toast.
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

public class ReplyCommentSubmitter implements ComposerCommentHandler {

    private ApolloContext context;
    private String cid;


    public void setCid(String cid) {
        this.cid = cid;
    }

    public ReplyCommentSubmitter(ApolloContext context) {
        this.context = context;
    }

    @Override
    public void handleComment(final ComposerCommentData data) {
        IRequestService requestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/comments/reply");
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
                // From-type 1 marks a plain reply, as opposed to 0 for a new comment and 2 for a
                // floor reply.
                response.setFromType(1);
                // data.relpyCommentData must be non-null; otherwise the success callback throws
                // here after the server has already accepted the reply.
                response.setCurrentPosition(data.relpyCommentData.getCurrentPosition());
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
