/*
 * Runs user journeys from where a user starts them: search and its history, an author's profile
 * tabs, a profile link, a home row's favourite and share dialog, the messages page, removal from
 * the user's own lists, and likes on the detail page. Each test launches the app through Phone,
 * acts by clicks and text taps, and waits on visible text with Phone.waitFor. It checks the
 * requests the server rule recorded through lastPost, and the latest toast. Phone.setUp runs
 * before each test, so the app talks to that test's server.
 */
package com.weibo.saturn.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.feed.request.SearchHistoryHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Search, profiles, what a user does to a video from a list row and its dialog, and the messages
 * page, each from where a user starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * JUnit builds a new instance for each test, so each test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void phone() {
        // Has to run before phone.launch, or the app would start with its own hosts.
        Phone.setUp(server.baseUrl());
    }

    @Test
    public void suggestsWhileTypingFindsUsersAndKeepsThenClearsTheHistory() throws Exception {
        Activity main = phone.launch();
        main.findViewById(R.id.goto_search).performClick();
        phone.settle();
        EditText input = (EditText) main.findViewById(R.id.search_input);
        input.setText("chen");
        // Typing alone, with no submit, brings up the suggestions that the wait looks for.
        Phone.waitFor(() -> Phone.visibleText(main).contains("Mei Chen"));

        Phone.tap(main, "Mei Chen");
        Phone.waitFor(() -> Phone.visibleText(main).contains("Cooking at home."));
        assertTrue(Phone.visibleText(main).contains("粉丝：1"));

        input.setText("lin");
        // Enter submits "lin" as a search; after the two searches the history holds two entries.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Phone.waitFor(() -> Phone.visibleText(main).contains("Travel clips, mostly by bike."));
        assertEquals(2, SearchHistoryHelper.getSearchHistory().size());

        input.setText("");
        phone.settle();
        // The trailing newline means only a text that ends in "lin" counts, not one that merely
        // contains it.
        assertTrue(Phone.visibleText(main).contains("lin\n"));
        Phone.tap(main, "清空");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled, because the stored history empties only after the click has been handled.
        Phone.waitFor(() -> SearchHistoryHelper.getSearchHistory().isEmpty());
        assertTrue(Phone.visibleText(main).contains("暂无搜索历史"));
        assertFalse(Phone.visibleText(main).contains("lin\n"));
    }

    /** The text of every shown TextView under the view, one a line. */
    private static String texts(View view) {
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return "";
        }
        // Any TextView subclass, buttons and edit fields included, adds its text and a newline.
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** What the tab the profile's pager shows lists. */
    private static String shownTab(Activity main) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
        Fragment profile = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.other_fragment_layout);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so only
        // the current tab's text is read, not the neighbouring pages that the pager keeps.
        return texts(profile.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + pages.getCurrentItem()).getView());
    }

    @Test
    public void anAuthorsProfileListsTheirWorksLikesAndAlbums() throws Exception {
        Activity main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        // The avatar on the first home row opens its author's profile in other_fragment_layout.
        main.findViewById(R.id.user_avater).performClick();
        phone.settle();
        Phone.waitFor(() -> Phone.visibleText(main).contains("专辑 1"));
        Phone.waitFor(() -> shownTab(main).contains("Mountain pass in the rain"));
        // The default tab lists the author's own videos, so the liked video must be absent.
        assertTrue(shownTab(main).contains("Along the river at dawn"));
        assertFalse(shownTab(main).contains("Dumplings in ten minutes"));

        // Tapping a tab label switches the pager, and shownTab follows the new current item.
        Phone.tap(main, "赞过 1");
        Phone.waitFor(() -> shownTab(main).contains("Dumplings in ten minutes"));
        assertFalse(shownTab(main).contains("Mountain pass in the rain"));

        Phone.tap(main, "专辑 1");
        Phone.waitFor(() -> shownTab(main).contains("River rides"));
    }

    @Test
    public void aProfileLinkShowsTheUserAndOpensTheirVideos() throws Exception {
        // Launching first means the link finds the app already running.
        phone.launch();
        Activity profile = phone.open("apollo://profile?id=1001");
        Phone.waitFor(() -> Phone.visibleText(profile).contains("Travel clips, mostly by bike."));
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.profile_list);
        // the author's header, then the two videos, inside the list's five fixed rows
        assertEquals(8, list.getAdapter().getItemCount());
        // A click on adapter position 4 has to open the author's first video.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        phone.settle();
        Phone.waitFor(() -> Phone.visibleText(profile).contains("Along the river at dawn"));
    }

    private Map<String, String> lastPost(String path) throws Exception {
        // Waits until at least one post to the path is recorded, then returns the fields of the
        // latest one.
        Phone.waitFor(() -> !server.server().posted(path).isEmpty());
        return server.server().posted(path).get(server.server().posted(path).size() - 1);
    }

    @Test
    public void aHomeRowFavouritesAndItsDialogKeepsForLaterAndDislikes() throws Exception {
        Activity main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));

        main.findViewById(R.id.item_collect).performClick();
        assertEquals("5001", lastPost("action/collection").get("vid"));
        Phone.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second click undoes the favourite; it is recorded as a second post whose method field
        // is DELETE.
        main.findViewById(R.id.item_collect).performClick();
        Phone.waitFor(() -> server.server().posted("action/collection").size() == 2);
        assertEquals("DELETE", lastPost("action/collection").get("method"));

        main.findViewById(R.id.item_share).performClick();
        // The share button opens a dialog whose watch_later entry adds the row's video to watch
        // later.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_later).performClick();
        assertEquals("5001", lastPost("api/watch_later/create_info").get("media_id"));
        Phone.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.item_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tab3).performClick();
        // tab3 has to be selected before not_like_layout is clicked; the post then carries
        // forbid_type 3 and the video id 5001.
        dialog.findViewById(R.id.not_like_layout).performClick();
        assertEquals("3", lastPost("api/feedback/dislike").get("forbid_type"));
        assertEquals("5001", lastPost("api/feedback/dislike").get("feed_back_ext"));
        Phone.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messagesListTheNotificationsAndFollowBackChangesTheServerAndTheButton() throws Exception {
        // The user is stored before launch, so the messages page loads that user's notifications.
        Phone.signIn("1001", "Lin Hai");
        phone.launch();
        Activity page = phone.open("apollo://message");
        // Matching consecutive lines checks the name, the date and the button state of one
        // notification together.
        Phone.waitFor(() -> Phone.visibleText(page).contains("Tao Wu 关注了你\n2018-09-07\n回粉"));
        assertTrue(Phone.visibleText(page).contains("Mei Chen 关注了你\n2018-09-07\n相互关注"));
        assertTrue(Phone.visibleText(page).contains("Which river is this?"));

        Phone.tap(page, "回粉");
        // Following back posts the follower's id 1003, and the button then changes to the
        // mutual-follow label.
        assertEquals("1003", lastPost("api/friendships/create").get("ids"));
        Phone.waitFor(() -> Phone.visibleText(page).contains("Tao Wu 关注了你\n2018-09-07\n相互关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogOfARowInMyListsTakesItOutOfFavouritesAndWatchLater() throws Exception {
        Phone.signIn("1001", "Lin Hai");
        Activity main = phone.launch();
        Phone.tap(main, "我的");
        phone.settle();
        int[] entries = {R.id.collection_video, R.id.lateread_video};
        // Each row pairs with entries[i]: expected title, dialog label, removal path and media id.
        String[][] lists = {{"Mountain pass in the rain", "取消收藏", "api/favorite/del_info", "5002"},
                {"Along the river at dawn", "删除稍后看", "api/watch_later/del_info", "5001"}};
        for (int i = 0; i < entries.length; i++) {
            String[] list = lists[i];
            // The toast is reset so the wait sees this round's toast and not the same text left
            // from the previous round.
            ShadowToast.reset();
            main.findViewById(entries[i]).performClick();
            phone.settle();
            View page = main.findViewById(R.id.other_fragment_layout);
            // findViewById returns null until the list has rows, so null is checked before the
            // title.
            Phone.waitFor(() -> page.findViewById(R.id.video_title) != null
                    && list[0].equals(((TextView) page.findViewById(R.id.video_title)).getText().toString()));
            page.findViewById(R.id.item_share).performClick();
            TextView remove = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.watch_later);
            assertEquals(list[1], remove.getText().toString());
            remove.performClick();
            assertEquals(list[3], lastPost(list[2]).get("media_id"));
            Phone.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
            // Going back returns to the tab with both entries before the next round.
            main.onBackPressed();
            phone.settle();
        }
    }

    @Test
    public void aHomeRowsVideoIsLikedAndUnlikedOnTheServer() throws Exception {
        Activity main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        main.findViewById(R.id.video_info_layout).performClick();
        phone.settle();
        View detail = main.findViewById(R.id.video_fragment_layout);
        Phone.waitFor(() -> detail.findViewById(R.id.tv_title) != null
                && "Along the river at dawn".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));

        // The same button toggles: the first press posts to update, the second to destroy, each
        // with the id under the empty field name.
        detail.findViewById(R.id.detail_common_btn).performClick();
        assertEquals("5001", lastPost("api/media/attitudes/update").get(""));
        Phone.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.detail_common_btn).performClick();
        assertEquals("5001", lastPost("api/media/attitudes/destroy").get(""));
        Phone.waitFor(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
    }
}
