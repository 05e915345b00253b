/*
 * Shows another user's avatar, nickname and a paged list of their video comments. The route extras
 * supply uid, avatar and nickname. initViews loads the avatar with Glide, falling back to a fixed
 * image when no avatar is given, and sets up the list with pull-to-refresh. loadComments fetches
 * "profile/usercomment" 20 rows at a time and shows the total count. The sinceId field is the
 * cursor shared between the listener callbacks and the response handling.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.account.adapter.OtherProfileAdapter;
import com.weibo.saturn.account.datasource.OtherProfileResult;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.utils.EmptyViewUtils;

public class OtherPersonProfileActivity extends BaseLayoutActivity {
    private String userId;
    private ApolloRecyclerView commentListView;
    /**
     * Holds the request's cursor while a load is in flight, then the server's next cursor; null or
     * "0" means first page or no more data.
     */
    private String sinceId = null;
    private TextView commentCountView;
    private OtherProfileAdapter commentAdapter;
    private String avatarUrl;
    private String nickname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person_profile);
        Bundle bundle = getRouteExtras();
        // Sent as the uid parameter on every load, including refresh and paging.
        userId = bundle.getString("uid");
        avatarUrl=bundle.getString("avatar");
        nickname=bundle.getString("nickname");
        initViews();
        loadComments(null, userId);
    }
    private void initViews() {
        // Any null or empty avatar URL falls back to the fixed default image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(ApolloApplication.getContext())
                    .load(avatarUrl)
                    .into(userAvatar);
        } else {
            Glide.with(ApolloApplication.getContext())
                    .load("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1041734218,1755221186&fm=27&gp=0.jpg")
                    .into(userAvatar);
        }
        showUserInfo(nickname);
        // 评论的数量显示
        commentCountView = (TextView) findViewById(R.id.comment_count);
        commentAdapter = new OtherProfileAdapter(this);
        commentListView = (ApolloRecyclerView) findViewById(R.id.comment_list_view);
        commentListView.setAdapter(commentAdapter);
        // The loading state stays until setNormal or an error state replaces it.
        commentListView.setLoading();


        // 给列表添加下拉刷新
        commentListView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(null, userId);
            }
            @Override
            public void onLoadMore() {
                // Pages from the cursor returned by the last successful response.
                loadComments(sinceId, userId);
                Log.e(".................","loadMore.......");

            }
            @Override
            public void onRetry() {
                // Repeats the last attempted cursor, since a failure leaves sinceId unchanged.
                loadComments(sinceId, userId);
            }
        });



        commentListView.setStateViewContent(EmptyViewUtils.createEmptyView(
                commentListView.getContext(),
                R.mipmap.ic_comment_empty,
                null,
                "还没有收藏过视频"),
                IViewState.VIEW_STATE.EMPTY);

        commentAdapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping an item only marks its video's dateFrom as "profile"; there is no
                // navigation here.
                commentAdapter.getProfile(position).video.dateFrom = "profile";
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }
    public void loadComments(final String since_id, String uid) {
        // The cursor is recorded before sending and overwritten by the response's since_id on
        // success.
        sinceId = since_id;
        IRequestService service = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("profile/usercomment");
        builder.addGetParam("uid", uid);
        builder.addGetParam("size", "20");
        // A first page sends no since_id, and neither does a "0" cursor.
        if (!TextUtils.isEmpty(since_id) && !"0".equals(since_id)) {
            builder.addGetParam("since_id", since_id);
        }
        service.request(builder.build(), new MapiTarget<OtherProfileResult>() {
            @Override
            public void onRequestSuccess(OtherProfileResult data) {
                onNetworkSuccess((OtherProfileResult) data);
            }
            public void onNetworkSuccess(OtherProfileResult saturnStructData) {
                // A total of 0 hides the count line; a total of 7, for example, shows "共7条视频评论".
                if (saturnStructData.total == 0) {
                    commentCountView.setVisibility(View.GONE);
                } else {
                    commentCountView.setVisibility(View.VISIBLE);
                    commentCountView.setText("共" + String.valueOf(saturnStructData.total) + "条视频评论");
                }
                commentListView.setNormal();
                // The first page replaces the rows and shows the empty state when none came back.
                if (TextUtils.isEmpty(since_id) || "0".equals(since_id)) {
                    commentAdapter.setProfiles(saturnStructData.data);
                    if (saturnStructData.data == null || saturnStructData.data.size() == 0) {
                        commentListView.setEmpty();
                    }
                } else {
                    // 分页请求
                    commentAdapter.addProfiles(saturnStructData.data);
                }
                sinceId = saturnStructData.since_id;
                // A valid next cursor keeps load-more armed. Otherwise load-more ends, but only
                // when rows exist, so the empty state is not overwritten.
                if (!TextUtils.isEmpty(sinceId) && !"0".equals(sinceId)) {
                    commentListView.startLoadMore();
                } else {
                    if (commentAdapter.getItemCount() > 0) {
                        commentListView.setLoadMoreEnd();
                    }
                }
            }
            @Override
            public void onError() {
                super.onError();
                // 加载出错
                if (TextUtils.isEmpty(since_id) || "0".equals(since_id)) {
                    commentListView.setLoadError();
                } else {
                    commentListView.setLoadMoreError();
                }
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                // Runs after both success and error, releasing the list's held refresh state.
                commentListView.triggerHoldRefresh();
            }
        });
    }
}
