/*
 * Deletes a comment on the server through a static entry point. It builds a DELETE request to the
 * comment path with the comment's id, using the application's core context for both the request
 * service and the builder. On success it wraps the original comment in a ComposerCommentResult
 * with dataType 2, posts that on the EventBus and shows a toast. An error shows a retry toast.
 */
package com.weibo.saturn.feed.request;

import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.ComposerCommentResult;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.utils.ToastUtils;

public class CommentDeleter {

    /**
     * comment must be non-null because its id is read right away; the same instance is captured
     * for the success event.
     */
    public static void deleteComment(final Comment comment) {
        IRequestService requestService = ApolloApplication.getSysCore()
                .getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(
                ApolloApplication.getSysCore());
        builder.setShortUrl("comment/comment");
        builder.addGetParam("comment_id", comment.id);
        builder.setRequestType(IRequestParam.RequestType.DELETE);
        requestService.request(builder.build(), new MapiTarget<MapiTarget.MapiEmptyResponse>() {
            @Override
            public void onRequestSuccess(MapiTarget.MapiEmptyResponse response) {
                onDeleteSuccess(response);
            }

            public void onDeleteSuccess(MapiEmptyResponse response) {

                ComposerCommentResult result = new ComposerCommentResult();
                result.dataType = 2;
                // The event carries the local comment captured from the argument, since the empty
                // response has nothing that identifies the deleted item.
                result.comment = comment;
                EventBus.getInstance().post(result);
                ToastUtils.show("删除成功");

            }

            @Override
            public void onError() {
                super.onError();
                ToastUtils.show("删除失败，请重试");
            }

        });
        
    }

}
