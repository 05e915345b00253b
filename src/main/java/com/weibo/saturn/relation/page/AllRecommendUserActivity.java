/*
 * Screen that shows recommended users split into channel tabs, using locally cached channels first
 * and then the server list. onCreate links a follow presenter and view, builds the tab strip and
 * pager, and starts a background read of the channel table. Cached data fills the pager at once;
 * otherwise the network request does. The network response replaces the whole cached table. When
 * there was no cache, the response also fills the pager, or a failure shows the error layout.
 * Three helpers switch between the loading, error and content views.
 */
package com.weibo.saturn.relation.page;

import android.arch.persistence.room.migration.Migration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.w.video.R;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.feed.FeedVideoUtils;
import com.weibo.saturn.feed.database.channel.ChannelDao;
import com.weibo.saturn.feed.database.channel.ChannelDataBase;
import com.weibo.saturn.feed.model.ChannelData;
import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;
import com.weibo.saturn.framework.account.PassbookProvider;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.relation.adapter.ChannelPagerAdapter;
import com.weibo.saturn.relation.contract.FollowPresenter;
import com.weibo.saturn.relation.contract.FollowViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部推荐用户界面
 */
public class AllRecommendUserActivity extends BaseLayoutActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView errorImage;
    private ChannelPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private View loadingLayout;
    private View errorLayout;
    private FollowPresenter dataLoader;
    private FollowViewImpl dataPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_recomment_user);

        // The presenter and view are linked both ways, and the view is bound to the root layout
        // before start is called on the presenter.
        dataLoader = new FollowPresenter();
        dataPresenter = new FollowViewImpl();
        dataPresenter.setPresenter(dataLoader);
        dataPresenter.onFollowClick(findViewById(R.id.main_root));

        dataLoader.setView(dataPresenter);
        dataLoader.start();

        initViews();
        loadChannels();
    }


    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }


    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.feed_page_tab);
        loadingLayout = findViewById(R.id.loading_layout);
        errorLayout = findViewById(R.id.load_error_layout);
        errorImage = (ImageView) findViewById(R.id.load_error_image);
        errorImage.setOnClickListener(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.tab_color), ContextCompat.getColor(this, R.color.tab_color_select));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.tab_color_select));

        // The adapter is created empty and attached before any channel data arrives; setChannels
        // fills it later.
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ignores page events while no channels are loaded.
                if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
                    return;
                }

                // Playback is stopped only when the new page's channel id differs from the
                // presenter's selected channel; selecting that channel's page does not stop it
                // here.
                CharSequence channelId = pagerAdapter.getContainerId(position);
                if (!TextUtils.equals(channelId, FeedRecommendPresenter.selectedChannel)) {
                    FeedVideoUtils.stopPlayback();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void loadChannels() {
        // The loading view is shown before the task is queued, so nothing else is visible until
        // the result arrives. The database read runs on the high-IO executor rather than the UI
        // thread.
        showLoading();
        LoadChannelsTask task = new LoadChannelsTask();
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.HIGH_IO);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    private void showError() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Reads the cached channel list off the main thread and hands it to onChannelsLoaded from
     * onPostExecute.
     */
    private class LoadChannelsTask extends ExtendedAsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return loadFromDatabase(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            ChannelData channelData = (ChannelData) result;
            onChannelsLoaded(channelData);
        }

        protected ChannelData loadFromDatabase(Object... params) {
            // Opens the database named channel with the recommendUserChannel passbook and no
            // migrations; requestChannels opens it with the same arguments, so both read and write
            // the same store.
            List<ChannelItem> channelItems = getAppService(DatabaseProvider.class).getDatabase
                    (ChannelDataBase.class, "channel", new ChannelPassbook(), new Migration[0]).getChannelDao().getAll();
            ChannelData data = new ChannelData();
            data.data = (ArrayList<ChannelItem>) channelItems;
            return data;
        }

        // Cached channels are shown at once and refreshed quietly; without a cache the network result fills the pager.
        protected void onChannelsLoaded(ChannelData channelData) {
            // The base onPostExecute is invoked here with the channel data, not in the task's own
            // onPostExecute override.
            super.onPostExecute(channelData);
            if (channelData.data != null && channelData.data.size() > 0) {
                showContent();
                pagerAdapter.setChannels(channelData.data);
                // false: the pager already shows cached channels, so the response only refreshes
                // the cache, and an error leaves the screen as it is.
                requestChannels(false);
            } else {
                requestChannels(true);
            }
        }
    }

    /**
     * updateAdapter is true only when no cached data was found. It decides whether the response
     * fills the pager and whether a failure shows the error layout.
     */
    private void requestChannels(final boolean updateAdapter) {
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("video/recommend/userchannels");
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(
                builder.build(),
                new MapiTarget<ChannelData>() {
                    @Override
                    public void onRequestSuccess(ChannelData response) {
                        onChannelsReceived(response);
                    }

                    @Override
                    public void onRequestFailure(Exception e) {

                    }

                    public void onResponseFailure(String errorCode, String errorMessage) {
                    }

                    public void onChannelsReceived(ChannelData s) {
                        // Content is shown even when the response is empty. The cache is cleared
                        // first and then refilled item by item, so an empty or null response
                        // leaves the channel table empty.
                        showContent();
                        ChannelDataBase database = getAppService(DatabaseProvider.class).getDatabase(ChannelDataBase.class, "channel", new ChannelPassbook(), new Migration[0]);
                        ChannelDao channelDao = database.getChannelDao();
                        channelDao.deleteAll();

                        if (s != null && s.data != null && s.data.size() > 0) {
                            for (ChannelItem item : s.data) {
                                channelDao.insert(item);
                            }
                            // With updateAdapter false, the new list is stored but the pager keeps
                            // showing the cached channels until the screen next loads from the
                            // cache.
                            if (updateAdapter) {
                                pagerAdapter.setChannels(s.data);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Only the first-load path shows the error layout, since with cached
                        // channels the content is already visible.
                        super.onError();
                        if (updateAdapter) {
                            showError();
                        }
                    }
                }
        );
    }

    private class ChannelPassbook implements PassbookProvider {
        @Override
        public String getPassbook() {
            // Constant passbook handed to DatabaseProvider in both getDatabase calls.
            return "recommendUserChannel";
        }
    }
}
