/*
 * Drives a video detail screen: it reads the video and an optional topic list from the fragment
 * arguments, requests the video's detail and recommendations, and builds a two-page pager whose
 * second page shows comments. The topic video list pages forward through nextCursor into
 * dataManager. A separate comment panel for one root comment pages through cursor into
 * commentAdapter. start() must run first, because it registers the Otto subscribers and fills
 * videoInfo and recommendData. showComment() must run before any comment reload, tab change or
 * load-more, because those use commentAdapter. Bus events from other views switch the shown video,
 * update the comment count title, and insert newly posted replies.
 */
package com.weibo.saturn.feed.presenter.detailview;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.DetailLeftFragment;
import com.weibo.saturn.feed.DetailRightFragment;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.adapter.VideoDetailPagerAdapter;
import com.weibo.saturn.feed.adapter2.CommentHeaderAdapter;
import com.weibo.saturn.feed.adapter2.CommentItemAdapter;
import com.weibo.saturn.feed.adapter2.CommentTitleAdapter;
import com.weibo.saturn.feed.adapter2.RecommendVideoAdapter;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.model.VideoDetailFragmentsEntity;
import com.weibo.saturn.feed.model.feedrecommend.FeedRecommendEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecomTransData;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.VideoTopicEntry;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.model.vlog.CommentEntry;
import com.weibo.saturn.feed.view.EmptyPlaceholder;
import com.weibo.saturn.feed.view.VideoInfoContainer;
import com.weibo.saturn.feed.view.VideoListEvent;
import com.weibo.saturn.feed.view.VideoPlayEvent;
import com.weibo.saturn.feed.view.VideoSelectEvent;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.relation.page.CommentComposerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VideoDetailPresenter2 implements VideoDetailContract.VideoDetailListener {
    /**
     * Request token taken from the trans data of the recommendation response and passed to the
     * left page. It is only overwritten when a response carries one, so a reload without it reuses
     * the previous value.
     */
    private String recomReq;
    /**
     * Position of the current video in the topic list, copied from recommendData and cast to int.
     * The next video announced is the one at index + 1.
     */
    private int index;
    /**
     * 分页的下一页游标
     */
    private long nextCursor;
    /**
     * Video whose detail is shown; it is replaced each time a VideoPlayEvent arrives.
     */
    private Video_info videoInfo;
    private RecommendData recommendData;
    private ApolloContext context;
    private BaseFragment fragment;
    private VideoDetailPanel view;
    private Bundle arguments;
    /**
     * Comment whose reply floor the comment panel shows. showComment sets it, and replyToComment
     * uses it as the reply target when given null.
     */
    private Comment rootComment;
    /**
     * Id of rootComment as a string; every comment page request sends it.
     */
    private String commentId;
    /**
     * 评论的下一页游标
     */
    private long cursor;

    /**
     * Holds the topic's video list. It is created only in setupRecommend, so it stays null when
     * the arguments carry no recommendData.
     */
    ListManagerImpl dataManager;

    VideoDetailPagerAdapter pagerAdapter;
    /**
     * Backs the comment panel. After a first page loads, its default list holds a header marker,
     * the root comment, a title row, then the replies. It is null until showComment runs.
     */
    private CommentAdapterManager commentAdapter;

    public RecommendData getRecommendData() {
        return recommendData;
    }

    public int getIndex() {
        return index;
    }

    public VideoDetailPresenter2(VideoDetailPanel view, Bundle arguments,
                                 ApolloContext context, BaseFragment fragment) {
        this.view = view;
        this.arguments = arguments;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Returns true when the back press was used to close the comment panel, so the caller should
     * not handle it further.
     */
    public boolean handleBack() {
        if (isCommentPanelShown()) {
            hideCommentPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onLoading() {
        view.showLoading();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded; handleTopicEntry treats a nextCursor of -1
        // as the end.
        this.loadTopicPage(nextCursor);
    }

    @Override
    public void onRefresh() {
        this.loadTopicPage(nextCursor);

    }

    /**
     * Fetches one page of the topic's videos, keyed by the topic id in recommendData and appended
     * to dataManager, so setupRecommend must have run. Each page is appended and never replaces
     * earlier pages.
     */
    public void loadTopicPage(final long cursor) {
        IRequestService iRequestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/topic/show");
        builder.addGetParam("cursor", cursor);
        builder.addGetParam("topic_id", recommendData.getTopic_id());
        builder.setRequestType(IRequestParam.RequestType.GET);
        iRequestService.request(builder.build(), new MTarget<VideoTopicEntry>() {
            @Override
            public void onRequestSuccess(VideoTopicEntry videoTopicEntry) {
                handleTopicEntry(videoTopicEntry);
            }

            private void handleTopicEntry(VideoTopicEntry data) {
                if (data != null && data.getData() != null) {
                    // Stored before the check below, so the -1 test sees this page's cursor.
                    VideoDetailPresenter2.this.nextCursor = data.getNext_cursor();
                    dataManager.getDefaultEditor().addAll(data.getData()).notifyChanged();
                    VideoDetailPresenter2.this.view.showNormalState();

                    VideoDetailPresenter2.this.view.setVideoListEnabled(false);
                    // A next cursor of -1 marks the last page: a response with next_cursor -1
                    // calls finishLoadMore(false), and any other value keeps load-more enabled.
                    if (nextCursor != -1) {
                        VideoDetailPresenter2.this.view.finishLoadMore(true);
                    } else {
                        VideoDetailPresenter2.this.view.finishLoadMore(false);
                    }

                    // Rebroadcasts every video loaded so far, not only the new page, together with
                    // the current index.
                    List wrapDatas = dataManager.getDefaultEditor().getItems("Default");
                    if (wrapDatas != null) {
                        ArrayList<Video_info> uploads = new ArrayList<>();
                        uploads.addAll(wrapDatas);
                        EventBus.getInstance().post(new VideoListEvent(uploads, index));
                    }
                } else {
                    // A null response, or one without data, is shown as the end of the list.
                    view.showNoMoreData();
                }
            }

            @Override
            public void onError() {
                super.onError();
                view.showLoadError();
            }
        });
    }

    @Override
    public void onTopicRefresh() {
        // Resets the view's comment state and redraws the current list, then reloads from cursor 0
        // so the first page rebuilds the floor.
        view.showLoading();
        view.resetCommentState();
        commentAdapter.getDefaultEditor().notifyChanged();
        loadComments(0);
    }

    @Override
    public void onLoadMoreComments() {
        // cursor holds the next comment page cursor saved by the last successful load.
        loadComments(cursor);
    }

    @Override
    public void onReloadComments() {
        view.resetCommentState();
        commentAdapter.getDefaultEditor().notifyChanged();
        loadComments(0);
    }

    public void showComment(Comment commentData) {
        rootComment = commentData;
        // Kept as a string because it is sent as a request parameter.
        commentId = commentData.id + "";
        view.setCommentListVisible(true);
        // A new adapter is built each time a comment is shown, so no rows from an earlier floor
        // carry over.
        initCommentAdapter();
    }

    /**
     * Registers row delegates for the header, title and item rows, plus this presenter, then loads
     * the first page. loadComments reads the adapter's tab type, so the adapter must exist before
     * the request.
     */
    private void initCommentAdapter() {

        commentAdapter = new CommentAdapterManager(context);

        commentAdapter.addDelegate(new CommentHeaderAdapter(commentAdapter));
        commentAdapter.addDelegate(new CommentTitleAdapter(commentAdapter));
        commentAdapter.addDelegate(new CommentItemAdapter(commentAdapter));
        commentAdapter.addDelegate(this);
        commentAdapter.setReplyPresenter(this);
        view.setCommentListAdapter(commentAdapter.getAdapter());

        loadComments(0);
    }

    public void hideCommentPanel() {
        view.setCommentListVisible(false);
    }

    public boolean isCommentPanelShown() {
        return view.isCommentListVisible();
    }

    @Override
    public void start() {
        // Registering before any request lets the @Subscribe methods below receive bus events for
        // this presenter.
        EventBus.getInstance().register(this);
        // Both values come from the fragment arguments. recommendData may be absent, and then no
        // topic list is built.
        videoInfo = (Video_info) arguments.getSerializable("videoInfo");
        recommendData = (RecommendData) arguments.getSerializable("recommendData");
        if (recommendData != null) {
            setupRecommend();
        }
        loadVideoDetail(videoInfo);
    }

    /**
     * Builds the topic video list from the first page carried in the arguments, so it shows
     * without a request. Later pages come from loadTopicPage, starting at the stored next cursor.
     */
    private void setupRecommend() {
        if (recommendData != null) {
            nextCursor = recommendData.getNext_cursor();
            index = (int) recommendData.getIndex();
            view.setTopicInfo(recommendData.getTopic_name(), (recommendData.getIndex() + 1) + "" + recommendData.getTotal_count());
            view.setVideoListVisible(true);
            dataManager = new ListManagerImpl(context);
            dataManager.addDelegate(new RecommendVideoAdapter(VideoDetailPresenter2.this));
            dataManager.getDefaultEditor().addAll(recommendData.getVideo_info_list());
            view.setVideoListAdapter(dataManager.getAdapter());
            view.restoreScrollPosition();

            view.showNormalState();
            view.finishLoadMore(true);
            // Tells listeners which list and position are current before any more pages load.
            EventBus.getInstance().post(new VideoListEvent(recommendData.getVideo_info_list(), index));
        } else {
            view.setVideoListVisible(false);
        }
    }

    /**
     * Requests the detail and recommendations for one video. Each VideoPlayEvent also calls it,
     * which is why it sets the index and topic title again.
     */
    private void loadVideoDetail(Video_info videoInfo) {
        if (recommendData != null) {
            index = (int) recommendData.getIndex();
            view.setTopicInfo(recommendData.getTopic_name(), (recommendData.getIndex() + 1) + "" + recommendData.getTotal_count());
        }
        // The loading layout stays until the response. On success showContentLayout replaces it;
        // on error showLoadError is shown.
        view.showLoadingLayout();
        IRequestService iRequestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/video/show_detail_ext");
        builder.addGetParam("media_id", videoInfo.getMedia_id());
        // The playlist id is sent only when the video belongs to a playlist.
        if (videoInfo.getPlaylist() != null) {
            builder.addGetParam("playlist_id", videoInfo.getPlaylist().getId());
        }

        builder.addGetParam("recom_ext", "");

        builder.setRequestType(IRequestParam.RequestType.GET);
        iRequestService.request(builder.build(), new MTarget<ArrayList<FeedRecommendEntry>>() {
            @Override
            public void onRequestSuccess(ArrayList<FeedRecommendEntry> feedRecommendEntries) {
                handleRecommendList(feedRecommendEntries);
            }

            // The response is read by position. The first recommendation item of entry 0 supplies
            // the video list, and entry 1 supplies the recommendation list and the trans data. A
            // one-entry list gives only videoinfos. A null or empty list leaves all three null,
            // and the fragments are still built with them.
            private void handleRecommendList(ArrayList<FeedRecommendEntry> data) {
                ArrayList<Video_info> videoinfos = null;
                ArrayList<RecommendData> recommendList = null;
                RecomTransData recomTransData = null;
                if (data != null) {
                    RecommendData item = null;
                    if (data.size() > 0 && data.get(0) != null && data.get(0).getRecom_item_list() != null
                            && data.get(0).getRecom_item_list().size() > 0)
                        item = (RecommendData) data.get(0).getRecom_item_list().get(0);
                    if (item != null) {
                        videoinfos = item.getVideo_info_list();
                    }
                    if (data.size() > 1 && data.get(1) != null && data.get(1).getRecom_item_list() != null) {
                        recommendList = data.get(1).getRecom_item_list();
                        recomTransData = data.get(1).getRecom_trans_data();
                    }
                }

                view.showContentLayout();
                if (recomTransData != null) {
                    recomReq = recomTransData.getRecom_req();
                }
                showDetailFragments(recommendList, videoinfos, videoInfo, recomReq);
            }

            @Override
            public void onError() {
                super.onError();
                view.showLoadError();
            }
        });
    }

    /**
     * Builds the pager only while the host fragment is attached, since getChildFragmentManager
     * needs an attached fragment. If the fragment is detached, the response is dropped.
     */
    private void showDetailFragments(ArrayList<RecommendData> recommendList, ArrayList<Video_info> videoinfos, Video_info videoInfo, String recomReq) {
        if (fragment.isAdded()) {
            pagerAdapter = new VideoDetailPagerAdapter(fragment.getChildFragmentManager());

            // The comment flag goes to both pages and defaults to false when absent.
            boolean hideComment = arguments.getBoolean("comment", false);
            List<VideoDetailFragmentsEntity> entities = new ArrayList<VideoDetailFragmentsEntity>();
            entities.add(new VideoDetailFragmentsEntity(DetailLeftFragment.newInstance(recommendList, videoinfos, videoInfo, recomReq, hideComment), ""));
            // This local shadows the fragment field, so from here on fragment means the right
            // page, and the field is left as it was.
            DetailRightFragment fragment = DetailRightFragment.newInstance(videoInfo, hideComment);
            fragment.setCommentPresenter(this);
            // The right page's title is the comment count, or empty when there are none; for
            // example, 12 comments give the title 12.
            if (videoInfo.getComments_count() == 0) {
                entities.add(new VideoDetailFragmentsEntity(fragment, ""));
            } else {
                entities.add(new VideoDetailFragmentsEntity(fragment, videoInfo.getComments_count() + ""));
            }
            pagerAdapter.setEntities(entities);
            view.setPagerAdapter(pagerAdapter);
            // Announces the video to play next, but only when the recommendation list has a
            // non-null first item.
            if (recommendList != null && recommendList.size() > 0 && recommendList.get(0) != null) {
                if (recommendData != null) {
                    // With a topic list, the next video is the one after index. For a list of 5
                    // and index 3, the item at 4 is posted; index 4 posts nothing, since 5 is past
                    // the end.
                    if (index + 1 <= recommendData.getVideo_info_list().size() - 1)
                        EventBus.getInstance().post(new VideoInfoContainer(recommendData.getVideo_info_list().get(index + 1)));
                } else {
                    // Without a topic list, the first recommendation is the next video.
                    EventBus.getInstance().post(new VideoInfoContainer(recommendList.get(0).getVideo_info()));
                }
            }
        }

    }

    @Subscribe
    public void videoDetialBottomLeftReloadEvent(VideoSelectEvent data) {
        // Entity 1 is the right (comment) page, whose title becomes the selected video's comment
        // count. pagerAdapter only exists once a detail response has built the pager.
        pagerAdapter.getEntity(1).setTitle(data.video.getComments_count() + "");
        view.refreshIndicator(pagerAdapter);
    }

    @Subscribe
    public void videoDetialBottomLeftReloadEventFromTopic(VideoPlayEvent data) {
        // Switches the shown video, reloads its detail, and redraws the topic list when one
        // exists.
        videoInfo = data.video;
        loadVideoDetail(data.video);
        if (dataManager != null) {
            dataManager.getDefaultEditor().notifyChanged();
        }
    }

    @Subscribe
    public void gotoCommentEvent(EmptyPlaceholder EmptyPlaceholder) {
        // Opens the comments for the current video and logs its id under view_comments.
        view.showVideoComments(videoInfo);
        Map<String, String> params = new HashMap<>();
        params.put("VideoID", videoInfo.getMedia_id() + "");
        EventLogger.logEventWithParams("view_comments", params);
    }


    @Override
    public void openUserProfile(User userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("user", userInfo);
        VideoActionUtils.openProfileFragment(args);
    }

    /**
     * Item 2 of the comment list is the title row built for the first page, so the new tab type is
     * written there before the list is reloaded from cursor 0.
     */
    @Override
    public void onCommentTabChanged() {
        ((Comment) commentAdapter.getDefaultEditor().get(2)).setTabType(commentAdapter.getType());
        view.resetCommentState();
        commentAdapter.getDefaultEditor().notifyChanged();
        loadComments(0);
    }

    @Override
    public void replyToComment(Comment relpyCommentData) {

        ComposerCommentData data;
        // A null comment means a reply to the floor's root comment itself; otherwise the reply
        // targets the given comment. Both cases use type 2 and take cid from the comment being
        // replied to.
        if (relpyCommentData == null) {
            data = new ComposerCommentData();
            data.relpyCommentData = rootComment;
            data.type = 2;
            data.cid = rootComment.getId();

            CommentComposerActivity.launch(data, context);
        } else {
            data = new ComposerCommentData();
            data.relpyCommentData = relpyCommentData;
            data.type = 2;
            data.cid = relpyCommentData.getId();
            CommentComposerActivity.launch(data, context);
        }
    }

    /**
     * Stores the cursor before the request. The callback reads the field, not the parameter, to
     * tell a first page (0) from a later one, and after a load -1 means no more pages.
     */
    private void loadComments(final long cursor_index) {
        this.cursor = cursor_index;
        IRequestService iRequestService = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/comments/level/two/list");
        builder.addGetParam("", commentId);
        // the tab type does not change the request parameters
        if (commentAdapter.getType().equals("comment_new")) {
        } else if (commentAdapter.getType().equals("comment_hot")) {
        }
        builder.addGetParam("cursor", this.cursor);
        // Asks the server to send like counts, child lists and liked flags with the comments.
        builder.addGetParam("extra_info", "media_like_count,comment_like_count,comment_child_list,comment_i_liked,media_i_liked");
        builder.setRequestType(IRequestParam.RequestType.GET);
        iRequestService.request(builder.build(), new MTarget<CommentEntry>() {
            @Override
            public void onRequestSuccess(CommentEntry commentEntry) {
                handleCommentEntry(commentEntry);
            }

            private void handleCommentEntry(CommentEntry data) {
                super.onRequestSuccess(data);
                final ArrayList<Comment> comments = data.getComments();
                Comment rootComment = data.getRootComment();

                if (rootComment != null) {
                    // The root comment and every reply have their content decorated. When the
                    // response names the video author, each also gets bozhuUserId set to that
                    // author's uid.
                    rootComment.decorateContent(new LinkedList<>());
                    if (data.getVideo_info() != null&&data.getVideo_info().getAuthor()!=null) {
                        rootComment.bozhuUserId = data.getVideo_info().getAuthor().getUid();
                    }
                }
                // The first page rebuilds the floor (its header rows, then the replies) even when it
                // brings no replies.
                if (comments != null && (comments.size() > 0 || VideoDetailPresenter2.this.cursor == 0)) {
                    for (Comment feedComment : comments) {
                        feedComment.setFlootComment(true);
                        feedComment.decorateContent(new LinkedList<>());
                        if (data.getVideo_info() != null&&data.getVideo_info().getAuthor()!=null) {
                            feedComment.bozhuUserId = data.getVideo_info().getAuthor().getUid();
                        }
                    }
                    // On the first page, a type 1 title row carrying the total count and the
                    // current tab is built. The list is then replaced with the header marker, root
                    // comment, title row and replies. The rows land at indexes 0, 1, 2 and 3
                    // onward, which onCommentTabChanged and commentDone rely on.
                    if (VideoDetailPresenter2.this.cursor == 0) {
                        Comment comment = new Comment();
                        comment.setType(1);
                        comment.setShowSp(true);
                        comment.setTotal_number(data.getTotal_number());
                        comment.setTabType(commentAdapter.getType());

                        commentAdapter.getDefaultEditor().clear();

                        commentAdapter.getDefaultEditor().

                                add("headview").

                                add(rootComment).

                                add(comment).

                                addAll(comments).

                                notifyChanged();
                    } else {
                        // Later pages append after the replies already shown.
                        commentAdapter.getDefaultEditor().addAll(comments).notifyChanged();
                    }

                }
                // Saved even when no comments came back, so the next load-more uses the server's
                // cursor; -1 turns further loading off.
                VideoDetailPresenter2.this.cursor = data.getNext_cursor();
                view.showNormalState();
                if (VideoDetailPresenter2.this.cursor == -1) {
                    view.finishLoadMore(false);
                } else {
                    view.finishLoadMore(true);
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

                // A failed first page only redraws the list as it stands, while a failed later
                // page is shown as the end of the list.
                if (VideoDetailPresenter2.this.cursor == 0) {
                    commentAdapter.getDefaultEditor().notifyChanged();
                } else {
                    view.showNoMoreData();
                }
            }
        });
    }


    @Subscribe
    public void commentDone(Comment data) {
        // A reply goes under the floor's header, root comment and title, so only a floor that
        // shows those rows takes it.
        if (data.getFromType() == 2 && data.isFlootComment && commentAdapter != null
                && commentAdapter.getDefaultEditor().getItems("Default").size() >= 3) {
            // Decorated like loaded replies, then placed at index 3, the first reply slot, so the
            // new reply appears above the older ones.
            data.decorateContent(new LinkedList<>());
            commentAdapter.getDefaultEditor().insert(data, 3).notifyChanged();
        }
    }
}
