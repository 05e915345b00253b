/*
 * Shows a user's profile as a pull-to-refresh list of videos with an author header. The user id
 * comes from the route extras, and an empty id closes the activity before any layout is set.
 * loadPage fetches "profile/show" page by page: page 1 replaces the rows and later pages are
 * appended, and refresh, load more and retry ask for page 1, page + 1 and the current page.
 * Tapping a video row opens its detail fragment over the list on the back stack.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.ProfileFeedAdapter;
import com.weibo.saturn.feed.model.FeedList;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class ProfileActivity extends BaseLayoutActivity  {

    /**
     * The last page requested, not the last one loaded; loadPage sets it before sending.
     */
    private int page;
    private ProfileFeedAdapter adapter;
    private ApolloRecyclerView listView;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getRouteExtras();
        userId = bundle.getString("id");
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_profile_layout);
        listView = (ApolloRecyclerView)findViewById(R.id.profile_list);
        adapter = new ProfileFeedAdapter();
        listView.setAdapter(adapter);
        listView.setLoading();
        loadPage(1);
        listView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                // After page 2 loads, load more asks for page 3; if that fails, retry asks for
                // page 3 again because page already holds 3.
                loadPage(page + 1);
            }

            @Override
            public void onRetry() {
                loadPage(page);
            }
        });
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the author header when there is one, so clicks on it are ignored.
                // Video rows are then shifted by one, so position 3 maps to item 2.
                if (position < adapter.getHeaderCount()) {
                    return;
                }
                VideoDetailScreenFragment fragment = VideoDetailScreenFragment.newInstance(adapter.getItem(position - adapter.getHeaderCount()).mid);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The detail fragment is added into video_fragment_layout and put on the "video"
                // back stack, so Back removes it; commitAllowingStateLoss lets the commit go
                // through even after the activity state is saved.
                ft.add(R.id.video_fragment_layout, fragment);
                ft.addToBackStack("video").commitAllowingStateLoss();
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }

    /**
     * Stores the requested page before sending. The success callback uses the page it requested;
     * the error callback reads this page, or a newer one if another request started meanwhile.
     */
    private void loadPage(final int page) {
        ProfileActivity.this.page = page;
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("profile/show");
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.addExtParam("id", userId);
        // The user id is sent twice, as an extended parameter and as a query parameter.
        builder.addGetParam("id", userId);
        builder.addGetParam("page", page);
        getAppService(IRequestService.class).request(builder.build(),
                new MapiTarget<FeedList>() {
                    @Override
                    public void onRequestSuccessWithIntercept(FeedList data, ArrayList<Object> mapiPacks) {
                        super.onRequestSuccessWithIntercept(data, mapiPacks);
                        // The author arrives as the first extra pack, else as the user of the
                        // videos (row 0 is always the header). Any other type in that slot is ignored.
                        if (mapiPacks != null && mapiPacks.size() > 0 && mapiPacks.get(0) instanceof VideoAuthor) {
                            VideoAuthor author = (VideoAuthor)mapiPacks.get(0);
                            adapter.setAuthor(author);
                        } else if (data.video_list != null && data.video_list.size() > 0) {
                            adapter.setAuthor(data.video_list.get(0).user);
                        }
                        // Uses the page captured for this request, so a late reply for page 1
                        // still replaces the rows rather than appending.
                        if (page == 1) {
                            adapter.setItems(data.video_list);
                        } else {
                            adapter.addItems(data.video_list);
                        }
                        // With total 25 and one header row, 26 items give 25 videos, 25 >= 25, and
                        // load more ends; 21 items give 20 < 25, so loading more stays on.
                        if (adapter.getItemCount() - adapter.getHeaderCount() >= data.total) {
                            listView.setLoadMoreEnd();
                        } else {
                            listView.startLoadMore();
                        }
                        listView.setNormal();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (ProfileActivity.this.page == 1) {
                            listView.setLoadError();
                        } else {
                            listView.setLoadMoreError();
                        }
                    }

                    @Override
                    public void onRequestDone() {
                        super.onRequestDone();
                       listView.triggerHoldRefresh();
                    }
                });
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }

}
