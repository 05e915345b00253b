package com.w.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start as a user meets it: the launcher, splash, the main tabs, links from outside. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * A new Phone comes with each test instance, so screens and leftApp start empty.
     */
    private final Phone phone = new Phone();

    @Before
    public void phone() {
        Phone.setUp(server.baseUrl());
    }

    private static AccountManager accounts() {
        return BaseApplication.getSysCore().getAppService(AccountManager.class);
    }

    /**
     * Returns null for a null activity so assertions report it instead of throwing.
     */
    private static String name(Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    /**
     * Reads the second child of the first child of the tab's cell in the bottom bar. isShown is
     * true only if it and all its ancestors are visible.
     */
    private static boolean badge(Activity main, int tab) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_navigation_bar);
        return ((ViewGroup) ((ViewGroup) bar.getChildAt(tab)).getChildAt(0)).getChildAt(1).isShown();
    }

    /**
     * Returns the first visible fragment sitting in main_content, or null if none is shown.
     */
    private static String shownTab(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.main_content) {
                return fragment.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void splashSignsInAGuestThenTheHomeTabShowsTheServersFeed() throws Exception {
        final Activity main = phone.launch();
        // The first recorded screen must be the splash, and launch returns the main screen.
        assertEquals("SplashActivity", name(phone.screens.get(0)));
        assertEquals("MainContainerActivity", name(main));
        assertTrue(accounts().getCurrentUser().isValid());
        assertEquals("FeedVlogFragment", shownTab(main));
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
    }

    @Test
    public void aMainScreenRebuiltOnATurnListensForTheAccountBroadcastsOnce() {
        ActivityController<MainContainerActivity> main = Robolectric.buildActivity(MainContainerActivity.class).setup();
        // recreate stands in for a configuration change. The check that follows shows the old
        // instance's ACTION_FINISH receiver was unregistered and not doubled.
        main.recreate();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BroadcastActions.ACTION_FINISH)).size());
    }

    @Test
    public void aFirstStartWithNoNetworkStillLeadsOnToMain() {
        // the server is down: the guest sign-in fails, yet the splash goes on to the main screen
        String url = server.baseUrl();
        // The URL is taken before the stop, then pointed at again, so the app calls a dead
        // address.
        server.server().stop();
        Phone.pointAt(url);
        assertEquals("MainContainerActivity", name(phone.launch()));
        // Either no user was set or the one set is not valid.
        assertFalse(accounts().getCurrentUser() != null && accounts().getCurrentUser().isValid());
    }

    @Test
    public void refusingStorageStillLeadsOnToMain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = phone.launch();
        assertEquals("SplashActivity", name(splash));
        // Both permissions come back denied; the splash must still move on once settle runs.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("MainContainerActivity", name(phone.settle()));
    }

    @Test
    public void theNextStartRestoresTheSignedInAccount() {
        Phone.signIn("1002", "Mei Chen");
        Phone.restartApp();
        Phone.pointAt(server.baseUrl());
        assertEquals("MainContainerActivity", name(phone.launch()));
        assertEquals(2, accounts().getUserType());
        assertEquals("1002", accounts().getCurrentUser().getUid());
    }

    @Test
    public void tabsSwitchAndFollowAndMineShowTheServersBadges() throws Exception {
        Phone.signIn("1002", "Mei Chen");
        final Activity main = phone.launch();
        // Tab 1's badge appears once the server's counts load, while tab 3 shows none.
        Phone.waitFor(() -> badge(main, 1));
        assertFalse(badge(main, 3));
        // Each label is tapped in turn and must show the named fragment; the loop ends back on the
        // home tab.
        String[][] tabs = {{"关注", "RecommendAttentionFragment"}, {"发现", "DiscoveryFragment"},
                {"我的", "MineFragment"}, {"首页", "FeedVlogFragment"}};
        for (String[] tab : tabs) {
            Phone.tap(main, tab[0]);
            phone.settle();
            assertEquals(tab[1], shownTab(main));
        }
        // After tab 1 has been visited, its badge is gone.
        assertFalse(badge(main, 1));
    }

    @Test
    public void linksOpenTheirPagesThroughDispatch() {
        phone.launch();
        // Records how many screens exist before the first link, so the Dispatch screen it adds can
        // be found at that index.
        int opened = phone.screens.size();
        assertEquals("AccountActivity", name(phone.open("apollo://login")));
        assertEquals("DispatchActivity", name(phone.screens.get(opened)));
        // Dispatch finishes itself after routing.
        assertTrue(phone.screens.get(opened).isFinishing());

        Activity profile = phone.open("apollo://profile?id=1001");
        assertEquals("ProfileActivity", name(profile));
        assertFalse(profile.isFinishing());

        Activity detail = phone.open("apollo://videodetail?vid=5003");
        assertEquals("FragmentContainerActivity", name(detail));
        assertEquals("VideoDetailScreenFragment",
                ((FragmentActivity) detail).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());

        // no page has that name: the router gives up and Dispatch closes, nothing else opens
        int before = phone.screens.size();
        phone.open("apollo://nosuchpage?id=1");
        // Only Dispatch was added, and the detail page stays on top.
        assertEquals(before + 1, phone.screens.size());
        assertEquals(detail, phone.top());
    }

    @Test
    public void backOnMainWithAVideoOpenMinimizesItFirst() throws Exception {
        final Activity main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        // Tapping the first feed item's info opens the video detail inside main.
        main.findViewById(R.id.video_info_layout).performClick();
        phone.settle();
        VideoDetailScreenFragment detail = (VideoDetailScreenFragment) ((FragmentActivity) main)
                .getSupportFragmentManager().findFragmentById(R.id.video_fragment_layout);
        assertTrue(detail.detailUi.getDragLayout().isOpened());

        // The first back collapses the open detail and does not leave the app.
        main.onBackPressed();
        phone.settle();
        assertFalse(detail.detailUi.getDragLayout().isOpened());
        assertTrue(phone.leftApp.isEmpty());

        main.onBackPressed();
        phone.settle();
        // The second back sends a home intent, and main stays unfinished.
        assertTrue(phone.leftApp.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
