/*
 * Loads the root comments of one video page by page into a recycler list and keeps that list in
 * step with newly posted comments and with the selected video. start registers on the event bus,
 * builds the adapter manager with its row delegates and requests the first page. loadComments
 * sends a GET with the cursor and sort type, and the response either rebuilds the list (cursor 0)
 * or appends to it, then stores the next cursor for the following onLoadMore. The shared cursor
 * field also screens out responses from superseded requests. start must run before anything that
 * touches adapter, and onDestroy unregisters from the bus.
 */
package com.weibo.saturn.feed.presenter.comment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.adapter2.CommentHeaderAdapter;
import com.weibo.saturn.feed.adapter2.CommentItemAdapter;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter;
import com.weibo.saturn.feed.FeedItemHolder;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.model.ComposerCommentResult;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.model.vlog.CommentEntry;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;
import com.weibo.saturn.feed.request.CommentCreator;
import com.weibo.saturn.feed.request.ReplyCommentSubmitter;
import com.weibo.saturn.feed.view.VideoSelectEvent;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.relation.page.CommentComposerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class VideoCommentPresenter implements VideoCommentContract.Presenter {

    private CommentAdapterManager adapter;
    private VideoCommentView view;
    private Bundle arguments;
    private ApolloContext hostContext;
    private BaseFragment fragment;
    private Video_info videoInfo;
    /**
     * Cursor of the page being requested: 0 is the first page, and after a response it holds the
     * server's next cursor, where -1 means there are no more pages.
     */
    private long cursor;

    private VideoDetailPresenter2 model;

    /**
     * Sent as media_id in every list request; taken from the fragment's arguments and replaced
     * when another video is selected.
     */
    private long mediaId;
    /**
     * Comment waiting for sendPendingComment, set through setComposerResult.
     */
    private ComposerCommentResult composerResult;

    public VideoCommentPresenter(VideoCommentView view, Bundle arguments, ApolloContext hostContext, BaseFragment fragment, VideoDetailPresenter2 model) {
        this.view = view;
        this.arguments = arguments;
        this.hostContext = hostContext;
        this.fragment = fragment;
        this.model = model;
        // The fragment's arguments must hold a Video_info under "videoInfo", because its media id
        // is read here with no null check.
        mediaId = ((Video_info)(fragment).getArguments().getSerializable("videoInfo")).getMedia_id();
    }

    @Override
    public void openUserProfile(User user) {
        // The profile page receives the user in a Bundle under the key "user".
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        VideoActionUtils.openProfileFragment(bundle);
    }

    @Override
    public void start() {
        // Registering here lets the @Subscribe methods below receive comment, item and
        // video-selection events until onDestroy unregisters.
        EventBus.getInstance().register(this);
        videoInfo = (Video_info) arguments.getSerializable("videoInfo");
        Serializable data = arguments.getSerializable("videoInfo");
        // Without video info no list is built, so adapter stays null and only the loading views
        // are hidden.
        if (data != null) {
            this.videoInfo = (Video_info) data;
            initAdapter();
        } else {
            view.hideLoading();
        }
    }

    private void initAdapter() {
        // Header, title and item delegates are added in that order, then the presenter itself, and
        // the detail presenter becomes the reply handler before the adapter is attached to the
        // view and the first page is requested.
        adapter = new CommentAdapterManager(hostContext);
        CommentHeaderAdapter commentHeaderAdapter = new CommentHeaderAdapter(adapter);
        adapter.addDelegate(commentHeaderAdapter);
        CommentTitleAdapter commentTitleAdapter = new CommentTitleAdapter(adapter);
        adapter.addDelegate(commentTitleAdapter);
        CommentItemAdapter commentItemAdapter = new CommentItemAdapter(adapter);
        adapter.addDelegate(commentItemAdapter);
        adapter.addDelegate(this);
        adapter.setReplyPresenter(model);
        view.setAdapter(adapter.getAdapter());
        reloadComments();
    }

    @Override
    public void onRetry() {
        reloadComments();
    }

    @Override
    public void onLoadMore() {
        // Continues from the cursor that the last successful response stored, so each call fetches
        // the page after the rows already shown.
        loadComments(cursor);
    }

    @Override
    public void onRefresh() {
        view.showLoading();
        reloadComments();
    }

    /**
     * Restarts from the first page: ends any load-more footer, redraws the current rows, pushes
     * the count from videoInfo to the view and requests cursor 0, whose response replaces the
     * whole list.
     */
    public void reloadComments() {
        this.view.finishRefresh();

        adapter.getDefaultEditor().notifyChanged();
        view.setCommentCount("" + videoInfo.getComments_count());
        loadComments(0);
    }

    @Override
    public void onCommentTabChanged() {
        ((Comment) adapter.getDefaultEditor().get(0)).setTabType(adapter.getType());
        reloadComments();
        adapter.getDefaultEditor().notifyChanged();
    }

    private void loadComments(final long cursor) {
        // The cursor is stored before the request goes out, so the callback can tell whether a
        // newer load has started since.
        this.cursor = cursor;
        IRequestService requestService = hostContext.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(hostContext);
        builder.setShortUrl("api/comments/root/list");
        builder.addGetParam("media_id", mediaId);

        // Maps the adapter's tab type to the server sort: comment_hot gives heat_sort, while
        // comment_new and any other type give time_sort.
        String type = "time_sort";
        if (adapter.getType().equals("comment_new"))
            type = "time_sort";
        else if (adapter.getType().equals("comment_hot"))
            type = "heat_sort";

        builder.addGetParam("find_type", type);
        builder.addGetParam("cursor", this.cursor);
        // Asks the server to return like counts, child reply lists and the current user's liked
        // flags with each comment.
        builder.addGetParam("extra_info", "media_like_count,comment_like_count,comment_child_list,comment_i_liked,media_i_liked");
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MTarget<CommentEntry>() {
            @Override
            public void onRequestSuccess(CommentEntry o) {
                handleEntry(o);
            }

            public void handleEntry(CommentEntry o) {
                super.onRequestSuccess(o);
                // Drops a stale response: if a refresh set the field to 0 while a page at cursor
                // 20 was still loading, that page's callback sees 20 != 0 and changes nothing.
                if (cursor != VideoCommentPresenter.this.cursor) {
                    return;
                }
                ArrayList<Comment> comments = o.getRoot_comments();
                if (comments != null && comments.size() > 0) {
                    // Each comment gets the video author's uid in bozhuUserId when the response
                    // names an author, and its content is decorated before display.
                    for (Comment item : comments) {
                        if (o.getVideo_info() != null && o.getVideo_info().getAuthor() != null)
                            item.bozhuUserId = o.getVideo_info().getAuthor().getUid();
                        item.decorateContent(new LinkedList<String>());
                    }
                }

                // First page: the list is cleared and rebuilt as a header row (type 1, carrying
                // the total count and tab type) followed by the comments; later pages are only
                // appended.
                if (VideoCommentPresenter.this.cursor == 0) {
                    Comment header = new Comment();
                    header.setType(1);
                    header.setShowSp(false);
                    header.setTotal_number(o.getTotal_number());
                    header.setTabType(adapter.getType());
                    adapter.getDefaultEditor().clear();
                    adapter.getDefaultEditor().add(header).addAll(comments).notifyChanged();
                } else {
                    adapter.getDefaultEditor().addAll(comments).notifyChanged();
                }
                // The server's next cursor replaces the field so the next onLoadMore continues
                // from it; -1 switches the footer to the end-of-list state.
                VideoCommentPresenter.this.cursor = o.getNext_cursor();
                VideoCommentPresenter.this.view.showContent();
                if (VideoCommentPresenter.this.cursor == -1) {
                    VideoCommentPresenter.this.view.setHasMore(false);
                } else {
                    VideoCommentPresenter.this.view.setHasMore(true);
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
            }

            @Override
            public void onError() {
                super.onError();
                // The field still holds the cursor that failed, so a failed first page only
                // redraws the existing rows, while a failed later page shows the load-more error
                // footer.
                if (VideoCommentPresenter.this.cursor == 0) {
                    VideoCommentPresenter.this.adapter.getDefaultEditor().notifyChanged();
                } else {
                    view.finishLoadMore();
                }
            }
        });
    }

    public boolean isHandled() {
        return false;
    }

    public void onDestroy() {
        // Unregisters from the bus that start registered with, so the subscribers stop receiving
        // events.
        EventBus.getInstance().unregister(this);
        isHandled();
    }

    @Subscribe
    public void onDataChange(FeedItem data) {

    }


    @Subscribe
    public void commentDone(Comment data) {
        if (data != null) {
            if (data.getFromType() == 0) {
                data.decorateContent(new LinkedList<String>());
                adapter.getDefaultEditor()
                        .insert(data, 1)
                        .notifyChanged();
            } else if (data.getFromType() == 1 && !data.isFlootComment) {
                int currentPosition = data.getCurrentPosition();
                Comment pareantData = (Comment) adapter.getDefaultEditor().get(currentPosition);
                ArrayList<Comment> comments = pareantData.getComments();
                // A parent with no replies yet gets a new list so the reply can be placed first.
                if (comments == null)
                    comments = new ArrayList<>();
                comments.add(0,data);
                pareantData.setComments(comments);
                pareantData.decorateContent(new LinkedList<String>());
                adapter.getDefaultEditor().notifyChanged();
            }
        }
    }

    public void setComposerResult(ComposerCommentResult composerResult) {
        this.composerResult = composerResult;
    }

    /**
     * Sends the stored result by its dataType: 0 goes through CommentCreator with replaceId as
     * text, 1 through ReplyCommentSubmitter with replaceId as the comment id; a null result or any
     * other type sends nothing.
     */
    public void sendPendingComment() {
        if (composerResult != null) {
            if (composerResult.dataType == 0) {
                CommentCreator creator = new CommentCreator(hostContext);
                creator.setText(composerResult.comment.replaceId);
                creator.handleComment(composerResult.comment.composerCommentData);
            } else if (composerResult.dataType == 1) {
                ReplyCommentSubmitter rcs = new ReplyCommentSubmitter(hostContext);
                rcs.setCid(composerResult.comment.replaceId);
                rcs.handleComment(composerResult.comment.composerCommentData);
            }
        }
    }

    @Subscribe
    public void removeUnlike(FeedItemHolder data) {
        isHandled();
    }

    @Override
    public void openComposer() {
        // Logs comment_enter with the video id, then opens the composer in type 0, a root comment
        // on the current media.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("VideoID", "" + videoInfo.getMedia_id());
        EventLogger.logEventWithParams("comment_enter", paramMap);
        ComposerCommentData composerCommentData = new ComposerCommentData();
        composerCommentData.type = 0;
        composerCommentData.media_id = "" + videoInfo.getMedia_id();
        CommentComposerActivity.launch(composerCommentData, hostContext);
    }

    @Override
    public void replyToComment(Comment relpyCommentData) {
        // Opens the composer in type 1 with the target comment and its id, so the posted text
        // becomes a reply to that comment.
        final ComposerCommentData data = new ComposerCommentData();
        data.relpyCommentData = relpyCommentData;
        data.type = 1;
        data.cid = relpyCommentData.getId();
        CommentComposerActivity.launch(data, hostContext);
    }

    @Subscribe
    public void videoDetialBottomLeftReloadEvent(VideoSelectEvent event) {
        // A selected video replaces both the video info and the media id, and the reload from
        // cursor 0 then shows that video's comments and count.
        videoInfo = event.video;
        mediaId = event.video.getMedia_id();
        reloadComments();
    }

    /**
     * Message 0 logs the first row and scrolls the list back to the top with no offset; the view's
     * layout manager must be a LinearLayoutManager for the cast to succeed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.v("VideoComment", "first position" + adapter.getDefaultEditor().get(0));
                ((LinearLayoutManager) view.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }
    };
}
