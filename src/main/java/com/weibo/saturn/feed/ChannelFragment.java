/*
 * Shows video channels as pages under a tab strip. When the activity is created it shows a loading
 * state and reads the cached channels from the local "channel" database through ChannelLoadTask,
 * filling the pager and tabs at once if the cache has entries. After the cache read it always
 * requests "video/channels": a reply replaces the cached rows, and it redraws the pager only when
 * the cache was empty or the user retried. The show methods each set the same four views, so only
 * one of loading, error or content is on screen at a time.
 */
package com.weibo.saturn.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.w.video.R;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.feed.adapter.ChannelPagerAdapter;
import com.weibo.saturn.feed.database.channel.ChannelDao;
import com.weibo.saturn.feed.database.channel.ChannelDataBase;
import com.weibo.saturn.feed.model.ChannelData;
import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;
import com.weibo.saturn.framework.base.BaseLayoutFragment;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.view.SelfSimplePagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ChannelFragment extends BaseLayoutFragment implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Created once in onCreateView; setChannels replaces its pages, and setupIndicator must run
     * after each such change because the tab strip reads count and titles from this adapter.
     */
    private ChannelPagerAdapter pagerAdapter;
    /**
     * These views are assigned in onCreateView and switched together by showLoading, showError and
     * showContent, so none of those may run before the view exists.
     */
    private View loadingView;
    private View errorView;
    /**
     * Only this image is wired to the fragment's click handler; tapping it is the retry path in
     * onClick.
     */
    private ImageView errorImage;
    private MagicIndicator indicator;

    /**
     * Loading starts here rather than in onCreate because showLoading touches views that exist
     * only after onCreateView has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadChannels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = (ViewPager)view.findViewById(R.id.main_viewpager);
        loadingView = view.findViewById(R.id.loading_layout);
        errorView = view.findViewById(R.id.load_error_layout);
        errorImage = (ImageView)view.findViewById(R.id.load_error_image);
        indicator = (MagicIndicator)view.findViewById(R.id.magic_indicator);
        errorImage.setOnClickListener(this);
        // The pages are FeedListFragment instances (onReady casts them), so they are kept by this
        // fragment's child fragment manager.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Acts only when pages exist and the selected page's container id differs from the
                // channel the recommend presenter holds as selected.
                if (pagerAdapter != null && pagerAdapter.getCount() > 0
                        && !TextUtils.equals(pagerAdapter.getContainerId(i), FeedRecommendPresenter.selectedChannel)) {
                    Router.getInstance();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

       return view;
    }

    /**
     * Builds a fresh navigator on every call, so calling it again after setChannels redraws every
     * tab; ViewPagerHelper.bind then keeps tab selection and the line in step with pager
     * scrolling.
     */
    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SelfSimplePagerTitleView simplePagerTitleView = new SelfSimplePagerTitleView(context);
                simplePagerTitleView.setIndex(index);
                TextPaint tp = simplePagerTitleView.getPaint();
                // Bold is decided once, when the title view is built: only the page current at
                // that moment starts bold.
                if (viewPager.getCurrentItem() == index) {
                    tp.setFakeBoldText(true);
                } else {
                    tp.setFakeBoldText(false);
                }
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.theme_color_2));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color_7));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab only moves the pager; the indicator follows through the
                        // binding made at the end of setupIndicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is 14 dp wide and 3 dp tall, with a 1 dp corner radius and a 5 dp
                // offset from the bottom.
                indicator.setLineWidth(AndroidUtils.dpToPx(getContext(),14));
                indicator.setLineHeight(AndroidUtils.dpToPx(getContext(),3));
                indicator.setMode(2);
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                indicator.setYOffset(UIUtil.dip2px(context, 5.0));
                // An accelerating start and a decelerating end make the line's two edges move at
                // different speeds during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.theme_color_7));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * The database read runs as a task on the executor's HIGH_IO lane, not inline on the calling
     * thread.
     */
    private void loadChannels() {
        showLoading();
        ChannelLoadTask task = new ChannelLoadTask();
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.HIGH_IO);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Inner class so it can reach the fragment's services and views; doInBackground reads the
     * cache and onPostExecute passes the result to onChannelsLoaded.
     */
    private class ChannelLoadTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFromDatabase(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onChannelsLoaded((ChannelData) result);
        }

        protected ChannelData loadFromDatabase(Object... params) {
            // The DAO result is cast to ArrayList and stored as is, so data may be null or empty;
            // onChannelsLoaded checks both.
            ArrayList<ChannelItem> array = (ArrayList<ChannelItem>)getAppService(DatabaseProvider.class)
                    .getDatabase(ChannelDataBase.class, "channel").getChannelDao().getAll();
            ChannelData channelData = new ChannelData();
            channelData.data = array;
            return channelData;
        }

        protected void onChannelsLoaded(ChannelData channelData) {
            super.onPostExecute(channelData);
            // With cached rows, for example three channels, the pager is shown at once and the
            // request runs with false, so its reply only rewrites the cache; with a null or empty
            // cache it runs with true so the reply fills the screen or the error view appears.
            if (channelData.data != null && channelData.data.size() > 0) {
                showContent();
                pagerAdapter.setChannels(channelData.data);
                setupIndicator();
                requestChannels(false);
            } else {
                requestChannels(true);
            }
        }
    }

    /**
     * updateContent decides whether the network result drives the screen: true redraws the pager
     * on success and shows the error view on onError, false only refreshes the cached rows.
     */
    private void requestChannels(final boolean updateContent) {
        IRequestService requestService = getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("video/channels");
        builder.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(builder.build(), new MapiTarget<ChannelData>() {
            @Override
            public void onRequestSuccess(ChannelData data) {
                handleChannelResponse(data);
            }

            @Override
            public void onError() {
                super.onError();
                if (updateContent) {
                    showError();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String errorMsg) {

            }

            @Override
            public void onRequestFailure(Exception exception) {

            }

            protected void handleChannelResponse(ChannelData data) {
                // showContent runs first, so even a reply with no channels hides the loading and
                // error views.
                showContent();
                //cache first !
                ChannelDao dao = getAppService(DatabaseProvider.class)
                        .getDatabase(ChannelDataBase.class, "channel").getChannelDao();
                // The cache is cleared before the empty check, so an empty or null reply leaves
                // the database with no channels and returns without changing the pager.
                dao.deleteAll();
                if (data == null || data.data == null || data.data.size() <= 0) {
                    return;
                }
                for (ChannelItem item : data.data) {
                    dao.insert(item);
                }
                // When updateContent is false the new list is only stored, and the pager keeps the
                // cached list until the next cache read.
                if (updateContent) {
                    pagerAdapter.setChannels(data.data);
                    setupIndicator();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_error_image:
                // Retry skips the cache and requests with true, so success fills the pager and
                // another error shows the error view again.
                showLoading();
                requestChannels(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReady() {
        // Asks the adapter for the fragment at the current position and forwards onReady to it as
        // a FeedListFragment, so that page refreshes.
        Object object = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (object != null) {
            FeedListFragment fragment = (FeedListFragment)object;
            fragment.onReady();
        }
    }

}
