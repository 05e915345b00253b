/*
 * Binds one recommended-video item of a feed list to its card view and drives inline playback with
 * a scrolling overlay of viewer comments. bindData fills the card from a RecommendData and tags
 * each clickable view with the adapter position. The click handlers set up in the constructor use
 * that tag to fetch the item back from the adapter. Playing, from the play or replay button in the
 * "channel" stream or through playItem, prepares the danmaku view, and its ready callback starts a
 * background thread that posts the item's comments one by one. loadComments fetches and filters
 * those comments, while resetPlayer, which opening the detail screen also calls, stops the thread
 * and clears the overlay.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.core.util.TimeUtil;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.feedrecommend.ConfigInfo;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.model.vlog.CommentEntry;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.view.CircleImageView;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.share.dialog.FeedbackDialog;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.StringUtils;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.playback.VideoPlayHelper;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.model.MediaDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FeedVideoViewHolder extends BaseViewHolder {
    /**
     * Looks up each child view once, fixes the player height and configures the danmaku context.
     * Only when an adapter is given does it attach click handlers, and those resolve their item
     * from the view tag set by bindData.
     */
    public FeedVideoViewHolder(final View itemView, final NewFeedListAdapterManager adapter, ApolloContext host, String streamType) {
        super(itemView);
        danmakuView = (DanmakuView) itemView.findViewById(R.id.danmaku_view);
        danmakuContext = DanmakuContext.create();
        danmakuView.enableDanmakuDrawingCache(true);
        //添加DanamkuView准备就绪事件监听
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                // prepared() is the library's ready signal after the prepare() call in playVideo;
                // the flag must be set before startCommentLoop, because the new thread's while
                // condition reads it at once.
                isCommentLoopRunning = true;
                danmakuView.start();
                startCommentLoop();
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakus) {

            }
        });

        /* 设置最大显示行数 */
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 3); // 滚动弹幕最大显示3行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        // Scroll speed factor 3.1 and text scale 1.2 apply to every item this view draws;
        // SpannedCacheStuffer renders the items, so the Spanned comment text keeps its spans.
        danmakuContext.setDanmakuStyle(2, new float[]{3.0F})
                .setDuplicateMergingEnabled(false)
                .setR2LDanmakuVisibility(true)
                .setScrollSpeedFactor(3.1f)
                .setScaleTextSize(1.2f)
                .setDuplicateMergingEnabled(false)
                .setCacheStuffer(new master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer(), null)
                .preventOverlapping(overlappingEnablePair)
                .setMaximumLines(maxLinesPair)
                .setDanmakuStyle(1, new float[]{5.0F});

        // Kept invisible until playVideo shows it; INVISIBLE rather than GONE keeps its place in
        // the layout.
        danmakuView.setVisibility(View.INVISIBLE);

        this.host = host;
        this.streamType = streamType;

        userNameText = (TextView) itemView.findViewById(R.id.user_name);
        descriptionText = (TextView) itemView.findViewById(R.id.user_description);
        recommendedReasonText = (TextView) itemView.findViewById(R.id.recommended_reason);
        playCountText = (TextView) itemView.findViewById(R.id.item_paly_count);
        likeText = (TextView) itemView.findViewById(R.id.item_like);
        commentText = (TextView) itemView.findViewById(R.id.item_comment);
        titleText = (TextView) itemView.findViewById(R.id.item_title);
        itemDescText = (TextView) itemView.findViewById(R.id.item_desc);
        durationText = (TextView) itemView.findViewById(R.id.video_duration);
        coverImage = (ImageView) itemView.findViewById(R.id.item_bg_img);
        coverLayout = itemView.findViewById(R.id.bg_layout);
        portraitImage = (CircleImageView) itemView.findViewById(R.id.item_portrait);
        videoContentLayout = (FrameLayout) itemView.findViewById(R.id.video_content_layout);
        playButton = itemView.findViewById(R.id.btn_play_video);
        videoInfoLayout = itemView.findViewById(R.id.video_info_layout);
        collectButton = (ImageView) itemView.findViewById(R.id.item_collect);
        shareButton = (ImageView) itemView.findViewById(R.id.item_share);
        wechatShareButton = itemView.findViewById(R.id.item_share_wechat);
        momentShareButton = itemView.findViewById(R.id.item_share_moment);
        commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
        videoSizeText = (TextView) itemView.findViewById(R.id.video_size_text);
        shareLayout = itemView.findViewById(R.id.item_share_layout);
        replayButton = (ImageView) itemView.findViewById(R.id.replay_btn);
        videoSizeText.setVisibility(View.GONE);

        videoPlayContainer = (FrameLayout) itemView.findViewById(R.id.video_play_content);
        recommendText = (TextView) itemView.findViewById(R.id.item_recommend_text);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayContainer.getLayoutParams();
        // Height is derived from the screen width for a 16:9 frame, with integer division: a 1080
        // px wide screen gives 1080 * 9 / 16 = 9720 / 16 = 607.
        params.height = AppUtils.getScreenWidth(itemView.getContext()) * 9 / 16;
        videoPlayContainer.setLayoutParams(params);

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) videoContentLayout.getLayoutParams();
        // Gives the inner content layout's params object the same computed height.
        params1.height = AppUtils.getScreenWidth(itemView.getContext()) * 9 / 16;

        this.adapter = adapter;
        // Without an adapter the holder still binds data, but none of the click handlers below are
        // attached, since they all look items up through the adapter.
        if (adapter == null) {
            return;
        }

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer stored by bindData, so the cast needs bindData to have
                // run on this holder first.
                int pos = (int) v.getTag();
                Video_info video = ((RecommendData) adapter.getDefaultEditor().get(pos)).getVideo_info();
                // Toggles the local flag first and then reports the new state, so the request
                // carries the value the user just chose.
                video.setFavorite(!video.isFavorite());
                VideoActionUtils.setCollection(FeedVideoViewHolder.this.host, "" + video.getMedia_id(), video.isFavorite(), null, pos) ;
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                RecommendData recommendData = (RecommendData) adapter.getDefaultEditor().get(pos);
                new FeedbackDialog(FeedVideoViewHolder.this.host, recommendData.getVideo_info()).show();
            }
        });

        videoInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                openDetailFragment(pos, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });

        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the play button, title, duration and recommend text before opening the
                // detail screen with its comment panel flag set.
                hideControls();
                int pos = (int) v.getTag();
                openDetailFragment(pos, true);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the "channel" stream the video plays inline in this card; any other stream
                // logs a click_video event with the stream and media id and opens the detail
                // screen instead.
                if (streamType.equals("channel")) {
                    // Static fields on the presenter record which row and stream are playing; they
                    // are written before playVideo, so they already hold this row when playback
                    // starts.
                    FeedRecommendPresenter.lastPosition = (int) v.getTag();
                    FeedRecommendPresenter.selectedChannel = streamType;
                    Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(FeedRecommendPresenter.lastPosition)).getVideo_info();
                    playVideo(mediaObject);
                    AnalyticsReporter.onEvent("play_video");
                } else {
                    // Looks the item up by the position field, while the detail screen is opened
                    // by the tag; bindData sets both to the same value.
                    Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(position)).getVideo_info();
                    Map<String, String> params = new HashMap<>();
                    params.put("Stream", streamType);
                    System.out.println("Stream " + streamType);
                    params.put("VideoID", mediaObject.getMedia_id() + "");
                    EventLogger.logEventWithParams("click_video", params);
                    int pos = (int) v.getTag();
                    openDetailFragment(pos, false);
                    AnalyticsReporter.onEvent("play_video");
                }
            }
        });

        portraitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The portrait keeps its position under the R.id.item_portrait key rather than the
                // plain tag.
                int pos = (int) v.getTag(R.id.item_portrait);
                RecommendData item = (RecommendData) adapter.getDefaultEditor().get(pos);
                FollowManager.openProfile("" + item.getVideo_info().getAuthor().getUid(), FeedVideoViewHolder.this.host);
            }
        });

        momentShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                RecommendData recommendData = (RecommendData) adapter.getDefaultEditor().get(pos);
            }
        });

        wechatShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                RecommendData recommendData = (RecommendData) adapter.getDefaultEditor().get(pos);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays inline like the channel branch of the play button, then hides the play
                // button, title, duration and recommend text over the playing video.
                FeedRecommendPresenter.lastPosition = (int) v.getTag();
                FeedRecommendPresenter.selectedChannel = streamType;
                Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(FeedRecommendPresenter.lastPosition)).getVideo_info();
                playVideo(mediaObject);
                hideControls();
                AnalyticsReporter.onEvent("play_video");
            }
        });
    }

    private boolean hasStarted = false;
    public DanmakuView danmakuView;
    private ApolloContext host;
    private String streamType;
    private TextView userNameText;
    private TextView descriptionText;
    private TextView recommendedReasonText;
    private TextView itemDescText;
    private TextView likeText;
    private TextView commentText;
    private TextView playCountText;
    private TextView durationText;
    private ImageView coverImage;
    private View coverLayout;
    private View videoInfoLayout;
    private CircleImageView portraitImage;
    private FrameLayout videoContentLayout;
    private ImageView collectButton;
    private ImageView shareButton;
    private FrameLayout videoPlayContainer;
    private TextView titleText;
    private View playButton;
    private TextView recommendText;
    private ImageView replayButton;
    private TextView commentCountText;
    private TextView videoSizeText;
    private View shareLayout;
    private View wechatShareButton;
    private View momentShareButton;
    /**
     * Adapter position of the bound item; -1 until bindData runs.
     */
    private int position = -1;
    private NewFeedListAdapterManager adapter;
    /**
     * Replaced by each bindData; the comment thread and the loadComments callback both reach the
     * item through this field.
     */
    private volatile RecommendData recommendData;

    private int[] placeholderColors = new int[]{0xfff5f7f7, 0xfff5f7f7,0xfff5f7f7,0xfff5f7f7,
            0xfff5f7f7,0xfff5f7f7, 0xfff5f7f7,0xfff5f7f7};

    //弹幕解析器
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
            // The parser yields an empty collection, so the view starts with nothing loaded and
            // every item on screen comes from addDanmaku.
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };

    //    弹幕对象
    private DanmakuContext danmakuContext;
    /**
     * Together with commentLoopThread this decides whether a loop thread keeps going; both are
     * volatile because they are written on one thread and read on the loop thread.
     */
    private volatile boolean isCommentLoopRunning = false;
    /**
     * Identity of the one loop thread allowed to run: a new startCommentLoop replaces it and
     * resetPlayer nulls it, and a thread that no longer matches exits at its next check.
     */
    private volatile Thread commentLoopThread;

    // 依次把评论作为弹幕发出，每条之间随机间隔不超过2秒
    private synchronized void startCommentLoop() {
        // The loop runs on a plain background thread and reads recommendData, which bindData and
        // loadComments replace on other threads; the field is volatile, so this thread sees the
        // latest value.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isCommentLoopRunning && commentLoopThread == Thread.currentThread()) {
                    // With no comments this branch checks again every 200 ms until
                    // isCommentLoopRunning turns false, which only the ready callback sets true
                    // and the end of a full pass or resetPlayer sets false.
                    if (recommendData == null || recommendData.getComments() == null || recommendData.getComments().size() <= 0) {
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    int commentCount = recommendData.getComments().size();
                    // commentCount is read once, so if setComments swaps in a shorter list
                    // mid-pass, the current list is re-read and checked against i before each get;
                    // the i >= commentCount check below can never be true inside this loop.
                    for (int i = 0; i < commentCount; i++) {
                        // Checked before each comment, so a reset or a newer loop ends this pass
                        // within one pause.
                        if (commentLoopThread != Thread.currentThread()) {
                            break;
                        }
                        // A new Random per comment picks a pause of 0 to 1999 ms; with 3 comments
                        // the three pauses add up to at most 5997 ms per pass.
                        int randomInt = new Random().nextInt(2000);
                        Comment comment = null;
                        // The field is read once into a local, so the size check and the get see
                        // the same list even if bindData swaps the item in between.
                        RecommendData current = recommendData;
                        java.util.List<Comment> comments = current == null ? null : current.getComments();
                        if (comments != null && i < comments.size() && comments.get(i) != null) {
                            comment = comments.get(i);
                        }

                        if (i >= commentCount || comment == null) {
                            continue;
                        }

                        Spanned spannableString = comment.decTextSapnned;
                        // Sends the comment's decTextSapnned text without a border.
                        addDanmaku(spannableString, false);
                        try {
                            Thread.sleep((long) randomInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the current owner clears the flag, so an older thread that exits late
                    // cannot stop a newer loop.
                    if (commentLoopThread == Thread.currentThread()) {
                        isCommentLoopRunning = false;
                    }
                }
            }
        });
        // Assigned before start so the new thread's first identity check matches; the same
        // assignment makes any older thread fail its check and exit.
        commentLoopThread = thread;
        thread.start();
    }

    /**
     * 向弹幕View中添加一条弹幕
     *
     * @param ssb
     *            弹幕的具体内容
     * @param withBorder
     *            弹幕是否有边框
     */
    private void addDanmaku(Spanned ssb, boolean withBorder) {
        // Type 1 is the same key the 3-line limit was set for in the constructor.
        master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        danmaku.text = ssb;
        danmaku.padding = 20;
        danmaku.textSize = 34;
        // -1 as an int is 0xFFFFFFFF, so the text is opaque white over a black shadow.
        danmaku.textColor = -1;
        danmaku.textShadowColor = 0xff000000;
        if (withBorder) {
            danmaku.borderColor = 0xff00ff00;
        }
        if (danmakuView != null) {
            // Stamps the item with the view's current time so it enters at once rather than later
            // in the timeline.
            danmaku.setTime(danmakuView.getCurrentTime());
            danmakuView.addDanmaku(danmaku);
        }
    }

    private void openDetailFragment(int position, boolean isCommentOpen) {
        // Stops the comment loop and clears the overlay before the detail screen covers the card.
        resetPlayer();

        FeedRecommendPresenter.lastPosition = position;
        FeedRecommendPresenter.selectedChannel = streamType;
        Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(position)).getVideo_info();

        int[] windowLocation = new int[2];
        int[] screenLocation = new int[2];
        videoContentLayout.getLocationOnScreen(screenLocation);
        // The content layout's position in the window is handed to the detail fragment as its
        // starting x and y.
        videoContentLayout.getLocationInWindow(windowLocation);

        BaseFragment sourceFragment = null;
        // Requires the host's source context to be a BaseActivity.
        android.support.v4.app.FragmentManager fragmentManager = ((BaseActivity) host.getSourceContext()).getSupportFragmentManager();
        VideoDetailScreenFragment toFragment = null;

        sourceFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.other_fragment_layout);
        // The last flag is true only inside MainContainerActivity when the fragment in
        // other_fragment_layout is none of the three list or profile screens; an empty container
        // counts as none of them, since instanceof on null is false.
        if (host.getSourceContext() instanceof MainContainerActivity) {
            toFragment = !(sourceFragment instanceof LeftVideoListFragment ||
                    sourceFragment instanceof VideoListFragment || sourceFragment instanceof UserProfileFragment)
                    ? VideoDetailScreenFragment.newInstance(mediaObject, windowLocation[0], windowLocation[1], isCommentOpen, true)
                    : VideoDetailScreenFragment.newInstance(mediaObject, windowLocation[0], windowLocation[1], isCommentOpen, false);
        } else {
            toFragment = VideoDetailScreenFragment.newInstance(mediaObject, windowLocation[0], windowLocation[1], isCommentOpen, false);
        }

        android.support.v4.app.FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.video_fragment_layout, toFragment);
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state,
        // where commit would throw.
        trans.commitAllowingStateLoss();

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", streamType);
        AnalyticsReporter.onEvent("enter_detail", params);
    }


    public void loadComments() {
        // An empty but non-null list marks an item whose comments were already fetched and all
        // filtered out, so it is not requested again; a null or non-empty list leads to a fetch.
        if (this.recommendData.getComments() != null && this.recommendData.getComments().size() == 0) {
            return;
        }
        IRequestService requestService = host.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(host);

        // Asks for the first page, up to 50 root comments, sorted by heat.
        builder.setShortUrl("api/comments/root/list");
        builder.addGetParam("media_id", this.recommendData.getVideo_info().getMedia_id());
        builder.addGetParam("find_type", "heat_sort");
        builder.addGetParam("cursor", 0);
        builder.addGetParam("count", 50);

        builder.setRequestType(IRequestParam.RequestType.GET);
        IRequestParam param = builder.build();
        requestService.request(param, new MTarget<CommentEntry>() {
            @Override
            public void onRequestSuccess(CommentEntry entry) {
                super.onRequestSuccess(entry);
                ArrayList<Comment> comments = entry.getRoot_comments();
                if (comments != null && comments.size() > 0) {
                    for (Comment comment : comments) {
                        // Each comment gets the video author's uid when the response carries one,
                        // before decorateContent runs on it.
                        if (entry.getVideo_info() != null && entry.getVideo_info().getAuthor() != null) {
                            comment.bozhuUserId = entry.getVideo_info().getAuthor().getUid();
                        }
                        comment.decorateContent(new LinkedList<String>());
                    }
                }

                ArrayList<Comment> applicableComments = new ArrayList<>();
                if (comments != null) {
                    for (Comment comment : comments) {
                        // Drops any comment whose text contains one of the five listed substrings,
                        // among them links, mentions and hash signs.
                        if (comment.text.contains("转发") || comment.text.contains("抽奖") || comment.text.contains("http") || comment.text.contains("@") || comment.text.contains("#")) {
                            continue;
                        }
                        int commentLength = StringUtils.getGbkByteLength(comment.text);
                        // Also drops text longer than 100 as measured by
                        // StringUtils.getGbkByteLength.
                        if (commentLength > 100) {
                            continue;
                        }
                        applicableComments.add(comment);
                    }
                }
                // setComments on the shared item is what a waiting loop thread picks up on its
                // next 200 ms check.
                FeedVideoViewHolder.this.recommendData.setComments(applicableComments);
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
            }
        });
    }

    public void bindData(final RecommendData data, final int position) {
        // Both fields are set first, because loadComments and the click handlers read them.
        this.recommendData = data;
        this.position = position;
        // Comments are fetched only for the item at position 0.
        if (position == 0 && data.getVideo_info() != null) {
            loadComments();
        }
        Video_info info = data.getVideo_info();
        // Without video info nothing below is updated, so the views keep what the previous binding
        // set.
        if (info == null) {
            return;
        }

        // The duration is multiplied by 1000 and truncated to long before formatting, so 12.5
        // becomes 12500.
        durationText.setText(TimeUtil.formatDuration((long) (info.getOrigin_duration() * 1000)));
        itemDescText.setText("" + info.getPlay_count());

        String coverPicUrl = info.getCover().getUrl();
        if (!TextUtils.isEmpty(coverPicUrl)) {
            Glide.with(BaseApplication.getContext()).load(coverPicUrl)
                    .placeholder(R.color.new_bg2)
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.bg_theme_4);
        }

        String avatarUrl = info.getAuthor().getAvatar_hd();
        // The avatar view is looked up on every bind rather than kept in a field, and it is a
        // different view from portraitImage.
        ImageView avatarImgage = (ImageView) itemView.findViewById(R.id.user_avater);
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(host.getSourceContext()).load(avatarUrl)
                    .transform(new BitmapTransformation[]{new CircleCrop(host.getSourceContext())})
                    .into(avatarImgage);
        } else {
            avatarImgage.setImageResource(R.drawable.bg_theme_4);
        }

        String timeString = DateFormatUtils.formatWeiboTime(info.getCreate_time());
        userNameText.setText(info.getAuthor().getScreen_name() + " · " + timeString);
        if (TextUtils.isEmpty(info.getTitle())) {
            descriptionText.setText("这是一个神秘的视频呦~");
        } else {
            descriptionText.setText(info.getTitle());
        }

        // The recommendation reason shows only when the VIDEO_INTRODUCE setting is true and the
        // item has recom_info.
        boolean isShowIntroduceBe = (boolean) ConfigPreferences.getValue(ApolloApplication.getContext(), ConfigInfo.VIDEO_INTRODUCE, false);
        if (isShowIntroduceBe) {
            if (!TextUtils.isEmpty(data.getRecom_info())) {
                recommendedReasonText.setVisibility(View.VISIBLE);
                if (data.getRecom_info().contains("|")) {
                    // Splits on a literal '|' (escaped for the regex); the first segment
                    // containing recom_code that splits on ':' into exactly two parts supplies the
                    // text, e.g. "a:1|recom_code:hot" shows "hot". With no '|' or no such segment
                    // the view is shown with its text unchanged.
                    String[] recomArray = data.getRecom_info().split("\\|");
                    if (recomArray.length > 1) {
                        for (String item : recomArray) {
                            if (item.contains("recom_code")) {
                                String[] recomCodes = item.split(":");
                                if (recomCodes.length == 2) {
                                    recommendedReasonText.setText(recomCodes[1]);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                recommendedReasonText.setVisibility(View.GONE);
            }
        } else {
            recommendedReasonText.setVisibility(View.GONE);
        }

        playCountText.setText(AppUtils.formatCount(info.getPlay_count()));
        likeText.setText(AppUtils.formatCount(info.getAttitudes_count()));
        commentText.setText(AppUtils.formatCount(info.getComments_count()));

        // Brings back the play button, title and duration that a replay hid on a reused holder;
        // recommendText stays hidden below.
        this.showControls();
        // Every clickable view carries this position for the constructor's handlers.
        playButton.setTag(position);
        collectButton.setTag(position);
        videoInfoLayout.setTag(position);
        commentCountText.setTag(position);
        replayButton.setTag(position);
        shareButton.setTag(position);
        wechatShareButton.setTag(position);
        momentShareButton.setTag(position);
        portraitImage.setTag(R.id.item_portrait, position);

        // A count of 0 gives an empty label because "0" fails the first test, while 37 shows "37".
        if (!"0".equals("" + info.getComments_count()) &&
                !TextUtils.isEmpty("" + info.getComments_count())) {
            commentCountText.setText("" + info.getComments_count());
        } else {
            commentCountText.setText("");
        }

        shareLayout.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
        // Rebuilt on each bind and captures data, so it opens the author of the item bound now.
        avatarImgage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", data.getVideo_info().getAuthor());
                VideoActionUtils.openProfileFragment(bundle);
            }
        });

        // Rebuilt on each bind and captures this position; it logs and opens the detail screen
        // like the play button's non-channel branch.
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(position)).getVideo_info();
                Map<String, String> params = new HashMap<>();
                params.put("Stream", streamType);
                System.out.println("Stream " + streamType);
                params.put("VideoID", mediaObject.getMedia_id() + "");
                EventLogger.logEventWithParams("click_video", params);
                openDetailFragment(position, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });
    }

    /**
     * Also hides recommendText, which showControls leaves untouched.
     */
    private void hideControls() {
        playButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
    }

    public void showControls() {
        playButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
    }
    private void playVideo(Video_info mediaObject) {
        //启动弹幕
        if (danmakuView != null) {
            // Clears and stops the overlay before prepare, so prepare's ready callback starts a
            // fresh comment loop for this video.
            danmakuView.setVisibility(View.VISIBLE);
            danmakuView.removeAllDanmakus(true);
            danmakuView.stop();
            //设置弹幕解析器
            danmakuView.prepare(danmakuParser, danmakuContext);
        }

        MediaDataObject mediaDataObject = mediaObject.createMediaObject();
        // Records the video in history, then plays it into videoContentLayout.
        VideoActionUtils.reportHistory(host, mediaObject);
        VideoPlayHelper.playVideo(mediaDataObject, videoContentLayout, new PlayClickListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onReleased() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onNetworkTypeChanged(boolean isMobileNetwork) {
                // A change of network type ends the comment overlay through resetPlayer.
                resetPlayer();
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {

            }

            @Override
            public void onNetworkStateChanged(boolean noMobileNetwork, boolean isClosed) {

            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {

            }

            @Override
            public void onProgressChanged(long pre, long current) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onPlayError() {
            }
        }, true, VideoPlayManager.PlayType.NORMAL, null, false, true);
    }

    public void readCollectState(FeedItem item) {
        // Returns early when the item has no action block.
        if(item.action == null) {
            return;
        }
        boolean isCollect = item.action.is_collect;
    }

    public void playItem(int position) {
        // Records the row like the play button does, but leaves selectedChannel as it is.
        FeedRecommendPresenter.lastPosition = position;
        Video_info mediaObject = ((RecommendData) adapter.getDefaultEditor().get(position)).getVideo_info();
        playVideo(mediaObject);
    }

    public void resetPlayer() {
        //关闭弹幕
        isCommentLoopRunning = false;
        // Nulling the thread reference makes the running loop fail its identity check and exit, at
        // the latest after its current pause.
        commentLoopThread = null;
        if (danmakuView != null) {
            danmakuView.removeAllDanmakus(true);
            danmakuView.stop();
            danmakuView.setVisibility(View.INVISIBLE);
        }
    }
}
