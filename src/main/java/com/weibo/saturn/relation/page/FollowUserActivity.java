/*
 * Shows a paged list of followed users fetched from "user/friend", 20 per page. Pull-to-refresh,
 * load-more and retry all go through loadUsers, with page 1, the next page or the current page.
 * The shared page field holds the last requested page. Tapping an author marks it as followed and
 * opens its profile.
 */
package com.weibo.saturn.relation.page;

import android.os.Bundle;

import com.w.video.R;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.relation.adapter.AuthorListAdapter;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.relation.model.RecommendUserResult;

/**
 * 关注用户列表入口
 */
public class FollowUserActivity extends BaseLayoutActivity {
    private ApolloRecyclerView recyclerView;
    private AuthorListAdapter adapter;
    /**
     * Last requested page; loadUsers sets it when a request starts, and load-more and retry build
     * on it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的关注");
        setContentView(R.layout.activity_all_follow_user);
        recyclerView = (ApolloRecyclerView) findViewById(R.id.all_listview);
        adapter = new AuthorListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers(1);
            }

            @Override
            public void onLoadMore() {
                loadUsers(page + 1);
            }

            @Override
            public void onRetry() {
                loadUsers(page);
            }
        });
        recyclerView.setLoading();
        loadUsers(1);
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoAuthor author = adapter.getAuthor(position);
                // Sets follow to 1 on the list item before opening the profile.
                author.follow = 1;
                FollowManager.openProfile(author.id, FollowUserActivity.this);
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

    }

    private void loadUsers(final int pagePosition) {
        // page changes at request time, so the error callback compares against the most recent
        // request; the result uses the page it requested.
        this.page = pagePosition;
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("user/friend");
        builder.addGetParam("page", pagePosition);
        builder.addGetParam("size", "20");
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MapiTarget<RecommendUserResult>() {
            @Override
            public void onRequestSuccess(RecommendUserResult obj) {
                showResult(obj);
            }

            @Override
            public void onError() {
                super.onError();
                // An empty list shows the full-screen error, and a failed later page shows the
                // load-more error. A failed page-1 refresh over existing items only shows a toast.
                if (adapter.getItemCount() == 0) {
                    recyclerView.setLoadError();
                } else if (page > 1) {
                    recyclerView.setLoadMoreError();
                } else {
                    ToastUtils.show("网络错误，请重试");
                }
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                recyclerView.triggerHoldRefresh();
            }

            public void showResult(RecommendUserResult rs) {
                // Page 1 replaces the list and picks the empty or normal state; any other page
                // appends.
                if (pagePosition == 1) {
                    adapter.setAuthors(rs.users);
                    if (rs.users == null || rs.users.size() == 0) {
                        recyclerView.setEmpty();
                    } else {
                        recyclerView.setNormal();
                    }
                } else {
                    adapter.addAuthors(rs.users);
                }
                // Compares the loaded items with the server total. Example: with a total of 45,
                // pages 1 and 2 give 20 and then 40 items, both below 45, so load-more stays on;
                // after page 3 the count reaches 45 and load-more ends. A total of 0 with no items
                // hides load-more instead.
                if (adapter.getItemCount() >= rs.total) {
                    if (adapter.getItemCount() > 0) {
                        recyclerView.setLoadMoreEnd();
                    } else {
                        recyclerView.hideLoadMore();
                    }
                } else {
                    recyclerView.startLoadMore();
                }
            }
        });
    }
}
