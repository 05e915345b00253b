/*
 * Drives the comments pane of the video detail page against the server rule. openDetail signs in
 * user 1002, sets a built main screen into MainContainerActivity's static handles, and opens the
 * "videodetail" route for one video id. commentList searches the decor view for the comment list
 * with the expected number of rows, and each test polls it through waitFor until it appears. The
 * tests then check the newest and hottest orderings, the delete button, the like request, and
 * loading a second page. The @After step clears the statics that the page and the main screen
 * leave behind.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        // Runs after each test so that player, main-screen handles and author cache do not leak
        // into the next test.
        FeedTestSupport.finish();
    }

    /** The list of the detail's panes that shows this many comment rows. */
    private static RecyclerView commentList(View view, int rows) {
        // Requiring the row count as well as the id skips a list that is still loading, so waitFor
        // keeps polling; the search is depth-first and returns the first match in child order.
        if (view instanceof RecyclerView && view.getId() == R.id.comment_listview
                && FeedTestSupport.shown((RecyclerView) view, R.id.nick_name).size() == rows) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = commentList(((ViewGroup) view).getChildAt(i), rows);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The detail page of the video over the main screen, Mei Chen (1002) signed in. */
    private static FragmentContainerActivity openDetail(StandInServerRule server, String vid) {
        // Signs in and points the app at the server before any page is built.
        FeedTestSupport.signInAt(server, "1002");
        // The main screen must exist, and both static handles must point at it, before the detail
        // page opens.
        VideoDetailTest.MainScreen main = Robolectric.buildActivity(VideoDetailTest.MainScreen.class).setup().get();
        MainContainerActivity.activityInstance = main;
        MainContainerActivity.sActivity = main;
        Bundle extras = new Bundle();
        extras.putString("vid", vid);
        // open takes the intent the router starts and builds the page from it.
        return FeedTestSupport.open("videodetail", extras, FragmentContainerActivity.class);
    }

    @Test
    public void newestAndHottestListsAndALikeOfAComment() throws Exception {
        FragmentContainerActivity page = openDetail(server, "5001");
        // the comments pane: the second page of the detail's pager
        waitFor(() -> commentList(page.getWindow().getDecorView(), 2) != null);
        // Looked up again because the waitFor lambda keeps no result.
        RecyclerView comments = commentList(page.getWindow().getDecorView(), 2);
        // newest first
        assertEquals(Arrays.asList("Tao Wu", "Mei Chen"), FeedTestSupport.shown(comments, R.id.nick_name));
        // only her own comment can be deleted
        assertEquals(1, FeedTestSupport.views(comments, R.id.delete_comment_btn).size());

        // The hot tab reorders the same two comments, so the wait compares the whole list of
        // names.
        FeedTestSupport.views(comments, R.id.tab_hot).get(0).performClick();
        waitFor(() -> FeedTestSupport.shown(comments, R.id.nick_name).equals(Arrays.asList("Mei Chen", "Tao Wu")));

        // In the hot order, index 1 is the second visible row's like button.
        FeedTestSupport.views(comments, R.id.like_comment_btn).get(1).performClick();
        waitFor(() -> server.server().posted("api/media/attitudes/update").size() == 1);
        // The server rule records each post as a map of fields; here the value under the empty
        // field name is 7004 and the type is "2".
        assertEquals("7004", server.server().posted("api/media/attitudes/update").get(0).get(""));
        assertEquals("2", server.server().posted("api/media/attitudes/update").get(0).get("type"));
    }

    @Test
    public void manyCommentsComePageByPageAtTheEndOfTheList() throws Exception {
        // 21 comments on a video, one more than the server answers at once
        for (int i = 1; i <= 21; i++) {
            // Ids run from 8001 to 8021 and the minute equals i, so "Comment 21" is the newest;
            // %02d pads, for example 5 to 05.
            server.server().add("comments", String.format(Locale.US, "{\"id\": %d, \"media_id\": 5002, \"uid\": 1003, "
                    + "\"text\": \"Comment %d\", \"created_at\": \"2018-09-10 10:%02d:00\", \"like_count\": 0}", 8000 + i, i, i));
        }
        FragmentContainerActivity page = openDetail(server, "5002");
        // The first answer holds 20 of the 21 comments, which leaves one for the next request.
        waitFor(() -> commentList(page.getWindow().getDecorView(), 20) != null);
        RecyclerView comments = commentList(page.getWindow().getDecorView(), 20);
        // newest first: the first comment comes with the second answer, once the list's end is reached
        assertEquals("Comment 21", FeedTestSupport.shown(comments, R.id.comment_content_text).get(0));
        // Each poll scrolls to the last adapter position, which asks for the next page, until
        // "Comment 1" shows.
        waitFor(() -> {
            comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
            return FeedTestSupport.shown(comments, R.id.comment_content_text).contains("Comment 1");
        });
    }
}
