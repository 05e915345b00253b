/*
 * Binds the comment area of the video page and forwards user actions to the presenter. initView
 * looks up the views, places the comment panel below a 16:9 video area, routes refresh, load-more
 * and retry callbacks to the presenter, posts top-changed events and sets the input hint and
 * avatar according to whether the account is a guest. The presenter then drives the list through
 * setAdapter, showLoading, showContent, setHasMore and finishLoadMore, each mapping to a state of
 * the ApolloRecyclerView. setPresenter must be called before any listener fires, since every
 * callback goes through that field.
 */
package com.weibo.saturn.feed.presenter.comment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.event.TopChangedEvent;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.WbProgressBar;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.IsTopListener;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

public class VideoCommentView {

    private View contentView;
    private WbProgressBar progressBar;
    private ApolloRecyclerView recyclerView;
    private VideoCommentContract.Presenter presenter;
    private View inputLayout;
    private ImageView avatarView;
    private TextView contentInput;
    private LinearLayout gotoCommentLayout;
    private ViewStub loadingStub;

    public void setPresenter(VideoCommentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private View commentLayout;

    /**
     * Must run before the other methods, because it assigns recyclerView and inputLayout, which
     * they use without null checks.
     */
    public View initView(View view) {
        gotoCommentLayout = (LinearLayout) view.findViewById(R.id.goto_comment_layout);

        loadingStub = (ViewStub) view.findViewById(R.id.video_info_loading_stub);

        // 设置视频评论的marginTop
        View contentLayout = view.findViewById(R.id.reply_content_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // The top margin equals the height of a full-width 16:9 video, e.g. a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 px after integer division.
        layoutParams.topMargin = (AppUtils.getScreenWidth(view.getContext())) * 9 / 16;
        contentLayout.setLayoutParams(layoutParams);

        avatarView = (ImageView) view.findViewById(R.id.user_avater);
        contentInput = (TextView) view.findViewById(R.id.content_input);
        commentLayout = view.findViewById(R.id.video_comment_layout);
        recyclerView = (ApolloRecyclerView) view.findViewById(R.id.comment_listview);
        inputLayout = view.findViewById(R.id.input_comment_layout);

        // Pull-down refresh is switched off on the list, while the load-more and retry callbacks
        // registered below stay active.
        recyclerView.setmRefreshEnable(false);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {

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
                presenter.onRetry();

            }
        });
        recyclerView.setIsTopListenter(new IsTopListener() {
            @Override
            public void onTopChanged(boolean isTop) {
                // Each top-state change from the list is posted on the event bus as a
                // TopChangedEvent.
                EventBus.getInstance().post(new TopChangedEvent(isTop));
            }
        });
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openComposer();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                //此处对于评论区上方出现视频时抬起 "返回顶部" 控件进行处理
                if (pastVisibleItem - 3 > 5) {
                    onTopVisibilityChanged(1);
                } else {
                    onTopVisibilityChanged(0);
                }
            }
        });


        // Guests see a login hint; signed-in users see the comment prompt and their large avatar
        // cropped to a circle, loaded only when its URL is non-empty.
        if (com.sina.weibo.account.AccountManager.isGuest()) {
            contentInput.setText("登录后才能以发表评论呦~");
        } else {
            contentInput.setText("说点什么...");

            ApolloApplication.getSysCore().getAppService(AccountManager.class).getUserInfo(new AccountManager.UserInfoCallback() {
                @Override
                public void onUserInfoLoaded(UserInfo userInfo) {
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar_large())) {
                        Glide.with(ApolloApplication.getSysCore().getSourceContext())
                                .load(userInfo.getAvatar_large())
                                .placeholder(R.mipmap.ic_detail_avatar)
                                .transform(new BitmapTransformation[]{new CircleCrop(ApolloApplication.getSysCore().getSourceContext())})
                                .into(avatarView);
                    }
                }
            });

        }
        gotoCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are routed to the login page instead of the composer.
                if (com.sina.weibo.account.AccountManager.isGuest()) {
                    Router.getInstance().from("login").navigate(ApolloApplication.getSysCore());
                } else {
                    presenter.openComposer();
                }
            }
        });
        return null;
    }

    public void onTopVisibilityChanged(int visibility) {
    }

    public void setCommentCount(String commentCount) {
        if ("0".equals(commentCount)) {
            //收到变更为空状态,不处理
        } else if (TextUtils.isEmpty(commentCount)) {
            //收到的是空数据不更新
        }

    }

    public void setAdapter(PullRefreshAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void showContent() {
        // Puts the list back into its normal state and shows the input bar that showLoading hides.
        recyclerView.setNormal();
        inputLayout.setVisibility(View.VISIBLE);
    }


    public void finishRefresh() {
        // Hides the load-more footer; the presenter calls this at the start of every reload.
        recyclerView.hideLoadMore();
    }

    public void showLoading() {
        recyclerView.setLoading();
        inputLayout.setVisibility(View.GONE);
    }

    public void setHasMore(boolean hasMore) {
        // The presenter passes false when the next cursor is -1, which marks the end of the list;
        // true calls startLoadMore.
        if (hasMore)
            recyclerView.startLoadMore();
        else
            recyclerView.setLoadMoreEnd();
    }


    public void finishLoadMore() {
        // Shows the load-more error state; the presenter calls this only when a page after the
        // first fails.
        recyclerView.setLoadMoreError();
    }

    /**
     * progressBar and contentView are never assigned in this class, so each is skipped while null.
     */
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public ApolloRecyclerView getRecyclerView() {
        // The presenter uses this list to scroll back to the top.
        return recyclerView;
    }
}
