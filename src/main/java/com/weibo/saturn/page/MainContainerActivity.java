/*
 * Hosts the four bottom tabs. Each tab is a fragment created on its first showing, tagged with its
 * index, and later hidden or shown rather than replaced. currentIndex holds the selected tab, is
 * saved across recreation, and drives showTab and the analytics sent on tab changes. A handler
 * polls two unread-count endpoints every five minutes for non-guest accounts and toggles the
 * badges on tabs 1 and 3. An event-bus subscription toggles a bottom background view, and a
 * broadcast receiver can finish or recreate the activity; onDestroy undoes the poller, bus and
 * receiver registrations.
 */
package com.weibo.saturn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.sina.weibo.account.AccountManager;
import com.sina.weibo.common.BroadcastHelper;
import com.w.video.R;
import com.weibo.saturn.account.page.MineFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.base.FragmentHost;
import com.weibo.saturn.feed.ChannelFragment;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.detail.VideoDetailViewController;
import com.weibo.saturn.feed.view.BooleanEvent;
import com.weibo.saturn.feed.view.DiscoveryFragment;
import com.weibo.saturn.feed.view.FeedVlogFragment;
import com.weibo.saturn.feed.view.RecommendAttentionFragment;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.permission.Permission;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.framework.widget.AppBottomNavigationBar;
import com.weibo.saturn.framework.widget.ItemSpec;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.view.DragAnimLayout;

import java.util.List;

public class MainContainerActivity extends BaseLayoutActivity implements DragAnimLayout.ScaleChangeListener {

    private AppBottomNavigationBar bottomNavigationBar;

    /**
     * A tab's position indexes this array, so its order must match the items added to the bar
     * (home, follow, discovery, mine) and tabNames.
     */
    private Class[] tabClasses = new Class[]{
            FeedVlogFragment.class,
            RecommendAttentionFragment.class,
            DiscoveryFragment.class,
            MineFragment.class
    };

    private BaseFragment currentFragment;
    private int currentIndex = 0;
    /**
     * Analytics event names, filled in onCreate, with the same indices as tabClasses.
     */
    private String[] tabNames = new String[4];

    /**
     * Set to the newest instance in onCreate; onBackPressed reads it back to reach the fragment
     * manager.
     */
    public static ApolloContext activityInstance;
    public static Activity sActivity;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Registration lets videoBottomBgDisplayEvent receive BooleanEvent posts until onDestroy
        // unregisters.
        EventBus.getInstance().register(this);
        activityInstance = this;
        sActivity = this;

        tabNames[0] = "tab_vlog";
        tabNames[1] = "tab_search";
        tabNames[2] = "tab_main";
        tabNames[3] = "tab_mine";
        tabReceiver.register(this);

        bottomBg = findViewById(R.id.video_bottom_bg);
        bottomNavigationBar = (AppBottomNavigationBar) findViewById(R.id.bottom_navigation_bar);

        // Restores the index written by onSaveInstanceState; a fresh start uses 0, the home tab.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex", 0);
        }
        // Items are added in tabClasses order, so bar position i shows tabClasses[i]. The bar's
        // first selection uses the restored index so that bar and fragment agree.
        bottomNavigationBar
                .addItem(new ItemSpec(R.mipmap.ic_tab_home, R.mipmap.ic_tab_home_select, "首页").setIndex(R.color.theme_color_7))
                .addItem(new ItemSpec(R.mipmap.ic_tab_follow, R.mipmap.ic_tab_follow_select, "关注").setIndex(R.color.theme_color_7))
                .addItem(new ItemSpec(R.mipmap.ic_tab_discovery, R.mipmap.ic_tab_discovery_select, "发现").setIndex(R.color.theme_color_7))
                .addItem(new ItemSpec(R.mipmap.ic_tab_profile, R.mipmap.ic_tab_profile_select, "我的").setIndex(R.color.theme_color_7))
                .setBarBackgroundColor(R.color.theme_color_3)
                .setFirstSelectedPosition(currentIndex)
                .initialise();

        // After recreation the fragment manager has already restored the tab fragments, so showTab
        // finds them by tag instead of adding duplicates.
        showTab(currentIndex);

        // The first poll runs after 11 ms; notifyPoller then reschedules itself.
        handler.postDelayed(notifyPoller, 11);

        bottomNavigationBar.setTabSelectedListener(new AppBottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabReselected(int i) {
                // currentFragment is declared as BaseFragment, so this test only rules out null.
                if (currentFragment instanceof BaseFragment) {
                    currentFragment.onReady();
                }
            }

            @Override
            public boolean onTabSelected(int i) {
                // Reselecting tab 0 refreshes it, but only when that fragment is a
                // ChannelFragment.
                if (i == currentIndex) {
                    if (i == 0 && currentFragment != null && currentFragment instanceof ChannelFragment) {
                        ChannelFragment fragment = ((ChannelFragment) currentFragment);
                        if (fragment != null) {
                            fragment.refresh();
                        }
                    }
                }
                // Analytics fires only on a real change. The comparison must come before
                // currentIndex is overwritten on the next line.
                if (currentIndex != i) {
                    AnalyticsReporter.onEvent(tabNames[i]);
                }
                currentIndex = i;
                // The mine tab also gets onReady and has the badge that requestRemindCount sets
                // cleared; the next poll can show that badge again.
                if (i == 3) {
                    showTab(i);
                    currentFragment.onReady();
                    bottomNavigationBar.setItemNotifVisibility(3, View.INVISIBLE);
                    EventLogger.logEvent("tab_mine");
                } else {
					if(i == 0){
						EventLogger.logEvent("tab_home");
					}else if(i == 1){
						EventLogger.logEvent("tab_follow");
						// Opening the follow tab clears the badge set by requestAttentionUnread
						// until a later poll reports a non-zero count.
						bottomNavigationBar.setItemNotifVisibility(1, View.INVISIBLE);
					}else if(i == 2){
						EventLogger.logEvent("tab_discover");
					}
                    showTab(i);
                }
                return true;
            }
        });

        // A deep link carrying media_id opens the video detail straight away. A value that is not
        // numeric is ignored.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String media_id = uri.getQueryParameter("media_id");
            if (!TextUtils.isEmpty(media_id)) {
                try {
                    Video_info videoInfo = new Video_info();
                    videoInfo.setMedia_id(Long.parseLong(media_id));
                    VideoActionUtils.openVideoDetailWithFlag(this, videoInfo, false);
                    AnalyticsReporter.onEvent("play_video");
                } catch (NumberFormatException e) {
                    // not a numeric media_id; open nothing
                }
            }
        }
    }

    private int topOffset;

    @Override
    public void onDragProgress(float percent) {
        // 48 dp in pixels; at density 3.0 that is 144 px.
        int translation = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        // The bar's laid-out top is read once and cached; a zero top is read again on the next
        // call.
        if (topOffset == 0) {
            topOffset = bottomNavigationBar.getTop();
        }
        // percent 1 keeps the bar at its top and percent 0 pushes it down by the full 48 dp. With
        // 144 px and percent 0.5 the bar sits 72 px below its top.
        bottomNavigationBar.setY((float) topOffset + (1 - percent) * translation);
    }

    /**
     * Hides the current tab and shows the one at position. It creates and adds that tab's fragment
     * under tag "0" to "3" only if no fragment with that tag exists yet.
     */
    private void showTab(int position) {
        currentIndex = position;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        if (currentFragment != null) {
            tx.hide(currentFragment);
        }

        BaseFragment nextFragment = (BaseFragment) fm.findFragmentByTag(String.valueOf(position));

        if (nextFragment == null) {
            nextFragment = (BaseFragment) Fragment.instantiate(this, tabClasses[position].getName());
            tx.add(R.id.main_content, nextFragment, String.valueOf(position));
        } else {
            tx.show(nextFragment);
        }

        currentFragment = nextFragment;
        // While finishing, the transaction is dropped, yet currentFragment and currentIndex have
        // already moved to the new tab.
        if (!this.isFinishing()) {
            tx.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("zhangsan hahaonResume()");
        // After 111 ms the shared player is unmuted, unless
        // VideoDetailViewController.resumeAfterMinimize is set.
        bottomNavigationBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!VideoDetailViewController.resumeAfterMinimize) {
                    VideoPlayManager.getInstance().setMuted(false);
                }
            }
        }, 111);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.OVERLY;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the tab fragment currently selected.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public void onBackPressed() {
        // A true result from stopRendering consumes the press.
        if (VideoPlayManager.getInstance().stopRendering()) {
            return;
        }
        ApolloContext activityComponent = MainContainerActivity.activityInstance;

        FragmentManager fm = ((FragmentHost) activityComponent)
                .getSupportFragmentManager();

        // A fragment in the video container is cast to VideoDetailScreenFragment. If its drag
        // layout is open, the detail UI handles back and nothing else runs.
        BaseFragment videoDetailFragment = (BaseFragment) fm.findFragmentById(R.id.video_fragment_layout);
        if (videoDetailFragment != null) {
            VideoDetailScreenFragment fg = (VideoDetailScreenFragment) videoDetailFragment;
            if (fg.detailUi.getDragLayout().isOpened()) {
                fg.detailUi.handleBackPress();
                return;
            }
        }
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // Walks the fragments from last to first. Any BaseFragment reporting isPageVisible
            // absorbs the press, and nothing further happens.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseFragment) {
                    BaseFragment f = (BaseFragment) fragment;
                    if (f.isPageVisible()) {
                        return;
                    }
                }
            }
        }
        // Otherwise the home screen is launched and this activity stays alive in the background.
        // Only if that launch throws does the default back handling, which finishes the activity,
        // run.
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    Handler handler = new Handler();
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes between polls.
     */
    int refreshInterval = 5 * 60 * 1000;
    /**
     * Runs on the main thread through handler. It reschedules itself even for guests, so polling
     * starts on its own once the account is no longer a guest.
     */
    Runnable notifyPoller = new Runnable() {
        @Override
        public void run() {

            if (!AccountManager.isGuest()) {
                requestAttentionUnread();
                requestRemindCount();
            }

            handler.postDelayed(this, refreshInterval);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(notifyPoller);
        EventBus.getInstance().unregister(this);
        tabReceiver.unregister(this);
    }

    public View bottomBg;

    @Subscribe
    public void videoBottomBgDisplayEvent(BooleanEvent event) {
        // true makes bottomBg visible; false removes it from layout with GONE.
        bottomBg.setVisibility(event.enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores broadcasts with an empty action. ACTION_FINISH finishes the activity,
     * ACTION_RECREATE rebuilds it, and any other action is ignored.
     */
    private BroadcastHelper.AccountBroadcastReceiver tabReceiver = new BroadcastHelper.AccountBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (TextUtils.isEmpty(act)) {
                return;
            }
            if (BroadcastActions.ACTION_FINISH.equals(act)) {
                finish();
            }
            if (BroadcastActions.ACTION_RECREATE.equals(act)) {
                recreate();
            }
        }
    };

    /**
     * GET api/remind/count: 0 hides the badge on tab 3 (mine), and any other count shows it.
     */
    private void requestRemindCount() {
        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("api/remind/count");
        service.request(builder.build(), new MTarget<Integer>() {
            public void onRequestSuccess(Integer response) {
                super.onRequestSuccess(response);
                if (response == 0) {
                    bottomNavigationBar.setItemNotifVisibility(3, View.INVISIBLE);
                } else {
                    bottomNavigationBar.setItemNotifVisibility(3, View.VISIBLE);
                }

            }
        });
    }

    /**
     * GET api/remind/attention_unread: 0 hides the badge on tab 1 (follow), and any other count
     * shows it.
     */
    private void requestAttentionUnread() {
        IRequestService service = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("api/remind/attention_unread");
        service.request(builder.build(), new MTarget<Integer>() {
            @Override
            public void onRequestSuccess(Integer response) {
                super.onRequestSuccess(response);
                if (response == 0) {
                    bottomNavigationBar.setItemNotifVisibility(1, View.INVISIBLE);
                } else {
                    bottomNavigationBar.setItemNotifVisibility(1, View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected Permission[] getMainPermissionList() {
        return new Permission[] {
                new Permission(android.Manifest.permission.READ_EXTERNAL_STORAGE, "读入外部存储"),
                new Permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, "写入外部存储"),
        };
    }

}
