/*
 * Drives the video detail screen's panel: it looks up views under a root layout, wires the topic
 * header, video list, comment list and tab indicator, and forwards list gestures and taps to the
 * presenter given through setPresenter. bindView must run first, because every other method uses
 * the views and the context it stores. setPresenter must be called before any list or tap callback
 * fires, because those callbacks call presenter directly. Loading, error, load-more and normal
 * states go to both recycler lists together, while the comment list slides in and out on its own
 * over 333 ms.
 */
package com.weibo.saturn.feed.presenter.detailview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.bus.ListTopEvent;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.feed.adapter.VideoDetailPagerAdapter;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.IsTopListener;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.utils.EventLogger;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class VideoDetailPanel {


    private ApolloRecyclerView commentList;
    private ApolloRecyclerView videoList;
    /**
     * Holds the last value passed to setCommentListVisible. It is set at once even when hiding, so
     * it already reads false while the slide-out is still running.
     */
    private boolean commentListVisible;
    /**
     * videoListLayout wraps the video list, and setVideoListVisible shows or hides the wrapper and
     * the list together.
     */
    private LinearLayout bottomInputLayout , videoListLayout;
    private TextView inputHint;
    private ImageView avatarView;
    private View loadingLayout, errorLayout;
    /**
     * Receives every refresh, load-more, retry and tap callback wired in bindView, so it must be
     * set before the user can interact with the panel.
     */
    private VideoDetailContract.VideoDetailListener presenter;
    private ImageView errorImage;
    private LinearLayout gotoCommentLayout;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private Context context;
    /**
     * Shared by the video list and restoreScrollPosition, which scrolls this manager to a saved
     * position and offset.
     */
    private LinearLayoutManager layoutManager;
    private TextView topicName, topicCount;

    public View bindView(View rootView) {
        gotoCommentLayout = rootView.findViewById(R.id.goto_comment_layout);
        viewPager = rootView.findViewById(R.id.main_viewpager);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        errorLayout = rootView.findViewById(R.id.load_error_layout);
        errorImage = rootView.findViewById(R.id.load_error_image);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        videoListLayout = rootView.findViewById(R.id.ll_video_list);
        LinearLayout topicLayout = rootView.findViewById(R.id.ll_topic_show);
        topicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // collapsed is true while the list is hidden, and it serves both as the arrow
                // direction and as the new visibility, so one tap expands a GONE list and the next
                // tap collapses it. videoList is assigned a few lines below, which works because
                // the listener reads it only on a tap, after bindView has returned.
                boolean collapsed = videoList.getVisibility() == View.GONE;
                rotateArrow((ImageView) view.findViewById(R.id.iv_change), collapsed);
                videoList.setVisibility(collapsed ? View.VISIBLE : View.GONE);
            }
        });
        videoList = rootView.findViewById(R.id.ar_video_list);
        topicName = rootView.findViewById(R.id.topic_name);
        topicCount = rootView.findViewById(R.id.topic_count);
        // Pull-down refresh is turned off here; load-more and retry still reach the presenter, and
        // retry is handled as a full refresh.
        videoList.setmRefreshEnable(false);
        videoList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                presenter.onLoadMore();
            }

            @Override
            public void onRetry() {
                presenter.onRefresh();
            }
        });
        layoutManager=new LinearLayoutManager(ApolloApplication.getContext());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);

        // Tapping the error image runs presenter.start() again to retry the whole load.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.start();
            }
        });
        // setupMagicIndicator later uses this context for the navigator and the 36 dp divider
        // width, so it cannot run before bindView.
        context = rootView.getContext();
        initCommentList(rootView);
        gotoCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests are routed to login, and signed-in users get replyToComment with a null
                // comment, meaning no existing comment is targeted.
                if (com.sina.weibo.account.AccountManager.isGuest()) {
                    Router.getInstance().from("login").navigate(ApolloApplication.getSysCore());
                } else {
                    presenter.replyToComment(null);
                }

            }
        });
        avatarView = rootView.findViewById(R.id.user_avater);
        inputHint = (TextView) rootView.findViewById(R.id.content_input);

        // The guest state is read only once here, so logging in later does not change the hint or
        // load the avatar until bindView runs again.
        if (com.sina.weibo.account.AccountManager.isGuest()) {
            inputHint.setText("登录后才能以发表评论呦~");
        } else {
            inputHint.setText("说点什么...");
            ApolloApplication.getSysCore().getAppService(AccountManager.class).getUserInfo(new AccountManager.UserInfoCallback() {
                @Override
                public void onUserInfoLoaded(UserInfo info) {
                    // The avatar loads only for a non-null user with a non-empty large avatar URL;
                    // otherwise avatarView keeps whatever image the layout gave it.
                    if (info != null && !TextUtils.isEmpty(info.getAvatar_large())) {
                        Glide.with(ApolloApplication.getSysCore().getSourceContext()).load(info.getAvatar_large())
                                .placeholder(R.mipmap.ic_detail_avatar)
                                .transform(new BitmapTransformation[]{new CircleCrop(ApolloApplication.getSysCore().getSourceContext())})
                                .into(avatarView);
                    }
                }
            });
        }

        return null;
    }

    public void restoreScrollPosition(){
        // The cast requires the presenter passed to setPresenter to be a VideoDetailPresenter2.
        // When no recommend data is present, the scroll position is left unchanged.
        if(((VideoDetailPresenter2)presenter).getRecommendData()!=null){
            layoutManager.scrollToPositionWithOffset(((VideoDetailPresenter2)presenter).getRecommendData().lastPosition, ((VideoDetailPresenter2)presenter).getRecommendData().lastOffset);
            System.out.println("devuser lastPosition"+((VideoDetailPresenter2)presenter).getRecommendData().lastPosition);
        }
    }

    private void initCommentList(View rootView) {
        bottomInputLayout = rootView.findViewById(R.id.bottom_input_comment_layout);
        commentList = (ApolloRecyclerView) rootView.findViewById(R.id.ar_all_comment_list);

        commentList.setmRefreshEnable(false);
        // INVISIBLE rather than GONE keeps the list measured, so setCommentListVisible can read a
        // real height to use as the slide distance.
        commentList.setVisibility(View.INVISIBLE);
        // Each change in whether the comment list is at its top is posted on the event bus as a
        // ListTopEvent for other subscribers.
        commentList.setIsTopListenter(new IsTopListener() {
            @Override
            public void onTopChanged(boolean isTop) {
                EventBus.getInstance().post(new ListTopEvent(isTop));
            }
        });
        // Comment-list gestures map to separate presenter calls: refresh to onTopicRefresh,
        // load-more to onLoadMoreComments and retry to onReloadComments.
        commentList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onTopicRefresh();
            }

            @Override
            public void onLoadMore() {
                presenter.onLoadMoreComments();
            }

            @Override
            public void onRetry() {
                presenter.onReloadComments();
            }
        });
    }

    public void setCommentListVisible(final boolean visible) {
        // The list's current height is the slide distance. For example, with a height of 800 px,
        // showing moves translationY from 800 to 0 and hiding moves it from 0 to 800.
        int height = commentList.getHeight();
        if (visible) {
            commentList.setTranslationY(height);
            commentList.animate().translationY(0).setDuration(333).start();

            // visible is always true in this branch, so the list and the input bar become VISIBLE
            // at once and the slide-in is seen.
            commentList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            bottomInputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            commentList.setTranslationY(0);
            commentList.animate().translationY(height).setDuration(333).start();
            // Hiding waits the same 333 ms as the animation before setting INVISIBLE and GONE, so
            // the slide-out plays to its end before the views disappear.
            commentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentList.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    bottomInputLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }, 333);
        }

        commentListVisible = visible;
    }

    public boolean isCommentListVisible() {
        return commentListVisible;
    }

    public void setupMagicIndicator(final VideoDetailPagerAdapter adapter) {
        // Each call builds a fresh navigator from the adapter's current count and titles and
        // replaces the previous one on magicIndicator.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView title_ = (TextView) commonPagerTitleView.findViewById(R.id.title);
                final TextView count_ = (TextView) commonPagerTitleView.findViewById(R.id.count);
                final String titleContent = adapter.getPageTitle(index).toString();
                // A title such as "Comments:12" shows "Comments" with a visible count of "12".
                // With more colons, only the first two parts are used, so "a:b:c" shows "a" and
                // "b". A title without a colon hides the count.
                if (titleContent.contains(":")) {
                    title_.setText(titleContent.split(":")[0]);
                    count_.setText(titleContent.split(":")[1]);
                    count_.setVisibility(View.VISIBLE);
                } else {
                    title_.setText(titleContent);
                    count_.setVisibility(View.GONE);
                }
                // Tapping a title switches the pager to that page; the indicator then follows
                // through ViewPagerHelper.bind.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    // Only selection changes the colour, to C1 when selected and to c2_text when
                    // deselected. onLeave and onEnter are empty, so colours switch at once rather
                    // than fading during a swipe.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        title_.setTextColor(context.getResources().getColor(R.color.C1));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title_.setTextColor(context.getResources().getColor(R.color.c2_text));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a 2 dp line sized to the title content, with a 0.5 dp corner
                // radius and no vertical offset. Its two ends use accelerating and decelerating
                // interpolators, so they move at different rates while sliding between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(AndroidUtils.dpToPx(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(UIUtil.dip2px(context, 0.5d));
                indicator.setYOffset(UIUtil.dip2px(context, 0d));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.theme_color_7));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The empty ColorDrawable matters only for its 36 dp intrinsic width, which puts a 36 dp
        // gap between adjacent titles but not at the outer edges.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 36);
            }
        });

        // This binding forwards pager scrolls and selections to the indicator, which is what
        // triggers onSelected and onDeselected above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    public void showNormalState() {
        videoList.setNormal();
        commentList.setNormal();
    }

    public void finishRefresh(){
        videoList.triggerHoldRefresh();
        commentList.triggerHoldRefresh();
    }

    public void showLoading() {
        videoList.setLoading();
        commentList.setLoading();
    }

    public void showLoadError() {
        videoList.setLoadError();
        commentList.setLoadError();
    }

    /**
     * true re-arms the load-more footer on both lists, and false marks both lists as having no
     * more data.
     */
    public void finishLoadMore(boolean hasMore) {
        if (hasMore) {
            videoList.startLoadMore();
            commentList.startLoadMore();
        } else {
            videoList.setLoadMoreEnd();
            commentList.setLoadMoreEnd();
        }
    }

    /** The comments load anew: the comment list's footer waits for the first page. */
    public void resetCommentState() {
        commentList.hideLoadMore();
    }

    public void showNoMoreData() {
        videoList.setLoadMoreEnd();
        commentList.setLoadMoreEnd();
    }

    /**
     * The error layout is hidden in both this state and the content state; neither method here
     * shows it.
     */
    public void showLoadingLayout() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        magicIndicator.setVisibility(View.GONE);
    }

    public void showContentLayout() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        magicIndicator.setVisibility(View.VISIBLE);
    }

    public void setVideoListAdapter(PullRefreshAdapter pullRefreshAdapter) {
        videoList.setAdapter(pullRefreshAdapter);
    }
    public void setCommentListAdapter(PullRefreshAdapter pullRefreshAdapter) {
        commentList.setAdapter(pullRefreshAdapter);
    }

    public void setPagerAdapter(VideoDetailPagerAdapter mPagerAdapter) {
        viewPager.setAdapter(mPagerAdapter);
        setupMagicIndicator(mPagerAdapter);
    }
    /**
     * Rebuilds only the indicator from the adapter's current titles and count; the pager keeps its
     * adapter and its current page.
     */
    public void refreshIndicator(VideoDetailPagerAdapter mPagerAdapter){
        setupMagicIndicator(mPagerAdapter);
    }
    public void showVideoComments(Video_info info){
        // Switches the pager to its second page and logs a view_comments event keyed by the
        // video's media id, converted to a string.
        viewPager.setCurrentItem(1);
        Map<String, String> params = new HashMap<>();
        params.put("VideoID", info.getMedia_id()+"");
        EventLogger.logEventWithParams("view_comments", params);
    }

    public void setPresenter(VideoDetailContract.VideoDetailListener presenter) {
        this.presenter = presenter;
    }

    /**
     * The wrapper and the list are toggled together, so the topic header's expand tap cannot show
     * the list while the wrapper is GONE.
     */
    public void setVideoListVisible(boolean rvVideo) {
        videoListLayout.setVisibility(rvVideo?View.VISIBLE:View.GONE);
        videoList.setVisibility(rvVideo?View.VISIBLE:View.GONE);
    }

    public void setTopicInfo(String topic,String count){
        topicName.setText(topic);
        topicCount.setText(count);
    }

    private void rotateArrow(ImageView view, boolean rotate) {
        // The arrow turns half a turn about its centre. rotate false goes from 0 to 180 degrees,
        // and rotate true goes from 180 to 360. setFillAfter keeps the end angle, so expanding
        // ends upright and collapsing ends flipped.
        float pivotX = view.getWidth() / 2.f;
        float pivotY = view.getHeight() / 2.f;
        float fromDegrees = 0f;
        float toDegrees = 360.f / 2;
        if (rotate) {
            fromDegrees = toDegrees;
            toDegrees += toDegrees;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(333);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Affects only the video list: true re-arms its load-more footer and false hides the footer.
     */
    public void setVideoListEnabled(boolean rvEnabled) {
        if(rvEnabled){
            videoList.startLoadMore();
        }else{
            videoList.hideLoadMore();
        }

    }
}
