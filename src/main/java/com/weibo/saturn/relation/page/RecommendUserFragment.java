/*
 * Shows recommended authors for a channel and lets the user pick which ones to follow. On start,
 * RecommendLoadTask reads the cached followed list and the cached recommendations for this user
 * and channel on a background executor, shows them, and then requests page 1 from
 * "video/recommend/userlist". A fresh first page is written back to the cache from the background
 * success callback. Selecting an author toggles it in followedAuthors. When showBottom is set,
 * updateFollowCount refreshes the count label and the play button, which posts a FollowCountChange
 * event.
 */
package com.weibo.saturn.relation.page;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.relation.adapter.SelectableAuthorAdapter;
import com.weibo.saturn.relation.follow.FollowCallback;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.relation.model.FollowCountChange;
import com.weibo.saturn.relation.model.RecommendUserResult;

import java.util.ArrayList;

/**
 * 推荐用户列表页面
 */
public class RecommendUserFragment extends BaseFragment implements FollowCallback {
    private ApolloRecyclerView recyclerView;
    private SelectableAuthorAdapter adapter;
    /**
     * Last requested page; loadPage sets it before each request, and onLoadMore and onRetry build
     * on it.
     */
    private int page = 1;
    private TextView countView;
    private View followInfoLayout;
    private TextView playButton;
    /**
     * Authors picked on this screen, matched by id. The list is replaced by the cached followed
     * list when RecommendLoadTask finishes.
     */
    private ArrayList<VideoAuthor> followedAuthors;
    /**
     * Controls whether the notice header and the follow-count bar are shown.
     */
    private boolean showBottom;
    private String channel;

    /**
     * Stores channel and showBottom under the keys that onActivityCreated reads back.
     */
    public static RecommendUserFragment newInstance(String channel, boolean showBottom) {
        RecommendUserFragment fragment = new RecommendUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putBoolean("showBottom", showBottom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_recomment_user_layout, null);
        recyclerView = (ApolloRecyclerView) convertView.findViewById(R.id.recommend_user_listview);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                loadPage(page + 1);
            }

            @Override
            public void onRetry() {
                loadPage(page);
            }
        });
        this.countView = (TextView) convertView.findViewById(R.id.recommend_user_count);
        this.playButton = (TextView) convertView.findViewById(R.id.play_recommend_video_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new FollowCountChange());
            }
        });
        followInfoLayout = convertView.findViewById(R.id.follow_info_layout);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        channel = getRouteExtras().getString("channel");
        showBottom = getRouteExtras().getBoolean("showBottom");
        followedAuthors = new ArrayList<>();
        if (showBottom) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_recommend_notice, null);
            recyclerView.addHeaderView(headerView);
        }
        adapter = new SelectableAuthorAdapter();
        recyclerView.setAdapter(adapter);
        // Item taps open a profile only for authors whose dataType is 0.
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoAuthor author = adapter.getAuthor(position);
                if (author.dataType == 0) {
                    FollowManager.openProfile(author.id, RecommendUserFragment.this);
                }
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        if (!showBottom) {
            followInfoLayout.setVisibility(View.GONE);
        }
        // A second listener of a different type handles selection, separately from the item-click
        // listener above.
        adapter.setListener(new SelectableAuthorAdapter.AuthorSelectListener() {
            @Override
            public void onAuthorSelected(VideoAuthor author) {
                // toggle the author in the followed list
                int pos = -1;
                for (int i = 0; i < followedAuthors.size(); i++) {
                    if (author.id.equals(followedAuthors.get(i).id)) {
                        pos = i;
                        break;
                    }
                }
                // An author already in the list with the same id is removed, otherwise it is
                // added, so a second selection undoes the first.
                if (pos >= 0) {
                    followedAuthors.remove(pos);
                } else {
                    followedAuthors.add(author);
                }
                updateFollowCount();
            }
        });
        // Loading shows while the cache is read; the network request starts only after the cache
        // task finishes.
        recyclerView.setLoading();
        loadCachedAuthors();
    }

    private void loadCachedAuthors() {
        RecommendLoadTask loadTask = new RecommendLoadTask();
        ExecutorManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
    }

    /**
     * The signed-in user's id with the channel, so that each user and each channel keeps its own
     * cached list.
     */
    private String cacheUid() {
        User user = getAppService(AccountManager.class).getCurrentUser();
        // Example: uid "123" and channel "c1" give the key "123c1"; with no signed-in user the key
        // is the channel alone.
        return (user != null ? user.getUid() : "") + channel;
    }

    /**
     * Does nothing unless showBottom is set. Example: 12 selected authors give a 6-character label
     * whose span from 3 up to 5 covers the digits "12" in red at 18 dp. With none selected, the
     * play button turns 0xFF999999 and is disabled.
     */
    private void updateFollowCount() {
        if (!showBottom) {
            return;
        }
        String content = "已关注" + followedAuthors.size() + "人";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ForegroundColorSpan(0xFFFF0000), 3, content.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(18.0F)), 3, content.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countView.setText(builder);
        playButton.setBackgroundColor(followedAuthors.size() > 0 ? getResources().getColor(R.color.theme_color) : 0xFF999999);
        playButton.setEnabled(followedAuthors.size() > 0);
    }

    /**
     * Requests one page of 20 authors for the channel, recording pagePosition as the current page
     * first.
     */
    private void loadPage(final int pagePosition) {
        this.page = pagePosition;
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("video/recommend/userlist");
        builder.addGetParam("containerid", this.channel);
        builder.addGetParam("page", pagePosition);
        builder.addGetParam("count", "20");
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MapiTarget<RecommendUserResult>() {
            @Override
            public void onRequestSuccess(RecommendUserResult obj) {
                showResult(obj);
            }

            @Override
            public void onRequestSuccessBg(RecommendUserResult obj) {
                cacheResult(obj);
            }

            @Override
            public void onError() {
                super.onError();
                // With nothing shown yet the list calls startLoadMore; otherwise the load-more
                // footer shows the error.
                if (adapter.getItemCount() == 0) {
                    recyclerView.startLoadMore();
                } else {
                    recyclerView.setLoadMoreError();
                }
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                recyclerView.triggerHoldRefresh();
            }

            public void showResult(RecommendUserResult rs) {
                // An empty list or a page-1 request replaces the list with the received users.
                // With no users it shows the load error, and it stops there when there is no
                // result at all. Later pages append.
                if (adapter.getItemCount() == 0 || pagePosition == 1) {
                    if (rs != null && rs.users != null && rs.users.size() > 0) {
                        adapter.setAuthors(rs.users);
                        recyclerView.setNormal();
                    } else {
                        recyclerView.setLoadError();
                        if (rs == null) {
                            return;
                        }
                    }
                } else {
                    adapter.addAuthors(rs.users);
                }
                // Load-more stays on while the server total exceeds the items shown, for example a
                // total of 50 with 40 shown; otherwise it ends.
                if (rs.total > adapter.getItemCount()) {
                    recyclerView.startLoadMore();
                } else {
                    recyclerView.setLoadMoreEnd();
                }
            }

            // Runs from the background callback. First-page users are passed to
            // FollowManager.saveAuthors under this user and channel, and RecommendLoadTask asks
            // FollowManager.loadAuthors for the same key on the next open.
            public void cacheResult(RecommendUserResult rs) {
                super.onRequestSuccessBg(rs);
                if (rs != null && rs.users != null) {
                    if (adapter.getItemCount() == 0 || pagePosition == 1) {
                        FollowManager.saveAuthors(rs.users, cacheUid());
                    }
                }
            }
        });
    }

    @Override
    public void onFollowChanged(boolean success) {

    }

    @Override
    public void onFollowError(boolean follow, Exception error) {

    }

    /**
     * Loads both caches off the main thread, applies them in onPostExecute, and then starts the
     * network refresh.
     */
    private class RecommendLoadTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((Pair<ArrayList<VideoAuthor>, ArrayList<VideoAuthor>>) object);
        }

        protected Pair<ArrayList<VideoAuthor>, ArrayList<VideoAuthor>> loadInBackground(Object... param) {
            ArrayList<VideoAuthor> followedAuthors = FollowManager.getCachedAuthors();
            ArrayList<VideoAuthor> recommendAuthors = FollowManager.loadAuthors(cacheUid());
            return new Pair<>(followedAuthors, recommendAuthors);
        }

        protected void handleResult(Pair<ArrayList<VideoAuthor>, ArrayList<VideoAuthor>> pair) {
            super.onPostExecute(pair);
            if (pair != null) {
                // Replaces followedAuthors with the cached followed list. An empty cached
                // recommendation list leaves the loading state for loadPage to resolve.
                followedAuthors = pair.first;
                ArrayList<VideoAuthor> recommendList = pair.second;
                if (recommendList != null && recommendList.size() > 0) {
                    adapter.setAuthors(pair.second);
                    recyclerView.setNormal();
                }
                updateFollowCount();
                // Page 1 is requested only after the cache has been applied; a null pair skips
                // both the cache and the request.
                loadPage(1);
            }
        }
    }
}
