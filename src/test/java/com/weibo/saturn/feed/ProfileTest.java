/*
 * Robolectric tests of the user profile page, run against a local test server supplied by the
 * rule, with user 1003 signed in at the start of every test. A profile is reached in one of two
 * ways: a tap on a video's avatar in the home feed places the profile fragment in the main
 * screen's other_fragment_layout container, or Phone opens a userprofile link as its own activity.
 * Each test waits on visible text before it asserts, then checks both the page and the requests
 * the server recorded under their API paths. After each test, FeedTestSupport.finish does the
 * cleanup.
 */
package com.weibo.saturn.feed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    private static String text(View page, int id) {
        // The view must exist and be a TextView: a missing id makes findViewById return null and
        // throws NullPointerException, and any other view type throws ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The main screen's home tab, once its feed shows Mei Chen's video; the feed's list. */
    private static RecyclerView homeFeed() throws Exception {
        // The list is looked up inside the home tab's view; waitFor polls until a bound row shows
        // the expected description, because the feed fills in after the tab is shown.
        RecyclerView list = (RecyclerView) FeedTestSupport.tab("首页").findViewById(R.id.list_view);
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).contains("Dumplings in ten minutes"));
        return list;
    }

    /** A tap on the avatar of Mei Chen's video in the feed; the profile it opens on the main screen. */
    private static Fragment meiChensProfile(RecyclerView feed) throws Exception {
        // The avatar is picked by the description's index, so both lists from FeedTestSupport must
        // come in the same row order; if the description is not shown, indexOf gives -1 and the
        // get below throws.
        int row = FeedTestSupport.shown(feed, R.id.user_description).indexOf("Dumplings in ten minutes");
        FeedTestSupport.views(feed, R.id.user_avater).get(row).performClick();
        FragmentActivity main = (FragmentActivity) MainContainerActivity.activityInstance;
        // The profile fragment is placed after the click, so the container is polled until it is
        // filled and then read a second time for the return value.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.other_fragment_layout) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.other_fragment_layout);
    }

    @Test
    public void showsTheUserAndFollowAndUnfollowChangeTheServerAndTheButton() throws Exception {
        // user 1003 does not follow Mei Chen yet
        FeedTestSupport.signInAt(server, "1003");
        // a tap on the avatar of Mei Chen's video in the home feed opens her profile on the main screen
        View page = meiChensProfile(homeFeed()).getView();
        // Waiting on the name first ensures the profile data has arrived before the other fields
        // are read.
        waitFor(() -> text(page, R.id.profile_name).equals("Mei Chen"));
        assertEquals("Cooking at home.", text(page, R.id.profile_recommend));
        // User 1002 starts with one fan, and the title button starts on its not-followed label.
        assertEquals("1 粉丝", text(page, R.id.user_fans_count));
        assertEquals("关注", text(page, R.id.title_follow_button1));

        // The first tap follows; the label flips once the server answers, and the create request's
        // ids parameter names the profile owner, 1002.
        page.findViewById(R.id.title_follow_button1).performClick();
        waitFor(() -> text(page, R.id.title_follow_button1).equals("已关注"));
        assertEquals("1002", server.server().posted("api/friendships/create").get(0).get("ids"));

        // A second tap reverses the follow, and exactly one destroy request must have been posted.
        page.findViewById(R.id.title_follow_button1).performClick();
        waitFor(() -> text(page, R.id.title_follow_button1).equals("关注"));
        assertEquals(1, server.server().posted("api/friendships/destroy").size());
    }

    @Test
    public void theUserprofileLinkShowsThatUserAndTheWorksLikedAndAlbumsTabs() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        // The link opens the profile as a separate activity rather than inside the main screen.
        Activity page = new Phone().open("apollo://userprofile?UID=1002");
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.profile_name).equals("Mei Chen"));
        // Each tab label is followed by a newline, so this single contains check also proves the
        // three tabs appear in this order.
        assertTrue(Phone.visibleText(page).contains("作品\n赞过\n专辑\n"));
    }

    @Test
    public void tappingFollowOnAProfileThatFailedToLoadDoesNothing() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        // the server knows no user 4242: the profile stays empty, its title follow button shows
        Phone phone = new Phone();
        Activity page = phone.open("apollo://userprofile?UID=4242");
        // No wait is needed here: for an unknown user the name never fills in, so it is still the
        // empty string right after opening.
        assertEquals("", text(page.getWindow().getDecorView(), R.id.profile_name));
        assertTrue(page.findViewById(R.id.title_follow_button1).isShown());

        page.findViewById(R.id.title_follow_button1).performClick();
        // settle returning the same activity shows the tap opened no other screen, and the server
        // saw no create request.
        assertEquals(page, phone.settle());
        assertTrue(server.server().posted("api/friendships/create").isEmpty());
    }

    @Test
    public void theFollowAndFanCountsOpenTheSignedInUsersListsOnlyOnTheirOwnProfile() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        Phone phone = new Phone();
        Activity other = phone.open("apollo://userprofile?UID=1002");
        waitFor(() -> text(other.getWindow().getDecorView(), R.id.profile_name).equals("Mei Chen"));
        other.findViewById(R.id.user_fans_count).performClick();
        // On someone else's profile, tapping the fan count leaves the same activity in front.
        assertEquals(other, phone.settle());

        Activity own = phone.open("apollo://userprofile?UID=1003");
        waitFor(() -> text(own.getWindow().getDecorView(), R.id.profile_name).equals("Tao Wu"));
        own.findViewById(R.id.user_fans_count).performClick();
        // On the signed-in user's own profile, the same tap opens a new screen whose visible text
        // begins with the fans list heading.
        assertTrue(Phone.visibleText(phone.settle()).startsWith("粉丝\n"));
    }

    @Test
    public void worksThatFailedToLoadComeUnderTheirSwitchOnRetry() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        RecyclerView feed = homeFeed();
        // offline, Mei Chen's profile opens from her avatar: her works fail to load
        Runnable online = FeedTestSupport.offline();
        Fragment profile = meiChensProfile(feed);
        // The works list sits in the profile's first child fragment, which is only added once the
        // profile is built, so the test waits until the child list is non-empty.
        waitFor(() -> !profile.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView works = (RecyclerView) profile.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.list_view);

        // back online, a tap on the error loads them again, the switch above them
        FeedTestSupport.retryOnline(works, online);
        waitFor(() -> FeedTestSupport.shown(works, R.id.title).contains("到详情页评论区与博主互动吧～"));
    }
}
