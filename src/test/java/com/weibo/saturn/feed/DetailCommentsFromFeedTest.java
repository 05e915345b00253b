/*
 * Drives the comments pane of the video detail opened from the first home feed row, with a user
 * signed in against the local server rule. The @Before method launches the main screen, opens the
 * detail fragment, turns to the comments pane and waits for a known comment, so every test starts
 * from that state with detail set. Tests locate and tap text through the static find, shown,
 * scrollTo and row helpers of DetailFromFeedTest and the local tap. They check both the screen and
 * what the server recorded as posted.
 */
package com.weibo.saturn.feed;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.weibo.saturn.feed.DetailFromFeedTest.find;
import static com.weibo.saturn.feed.DetailFromFeedTest.row;
import static com.weibo.saturn.feed.DetailFromFeedTest.scrollTo;
import static com.weibo.saturn.feed.DetailFromFeedTest.shown;
import static org.junit.Assert.assertEquals;

/** The comments of a video opened from a home feed row, Mei Chen (1002) signed in. */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentsFromFeedTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Phone phone = new Phone();
    private Activity main;
    /**
     * Root view of the detail fragment inside the main activity, assigned in openComments and
     * searched by every test.
     */
    private View detail;

    @Before
    public void openComments() throws Exception {
        // setUp runs before signIn and launch so the app's requests go to the rule's server.
        Phone.setUp(server.baseUrl());
        Phone.signIn("1002", "Mei Chen");

        main = phone.launch();
        // Waits until the feed has loaded the row whose info area is clicked next.
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        main.findViewById(R.id.video_info_layout).performClick();
        phone.settle();
        detail = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.video_fragment_layout).getView();
        Phone.waitFor(() -> find(detail, "评论") != null);
        tap(detail, "评论");
        // This comment text shows only once the comments list has loaded.
        Phone.waitFor(() -> find(detail, "Lovely light.") != null);
    }

    /** Taps the shown text under the view: its own or the nearest parent's click. */
    private void tap(View root, String text) {
        View view = find(root, text);
        // The text found is usually a child TextView of a clickable row, so the walk climbs to the
        // first ancestor with a listener. A null from find, or no clickable ancestor, ends in an
        // exception, so callers wait for the text first.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        phone.settle();
    }

    @Test
    public void aTapOnARepliesRowOpensTheCommentsFloor() throws Exception {
        // The reply text sits below the visible area; scrollTo scrolls shown lists down a third of
        // their height per poll until it is found.
        scrollTo(detail, "Lin Hai：The one behind the old bridge.");
        tap(detail, "Lin Hai：The one behind the old bridge.");
        View floor = detail.findViewById(R.id.ar_all_comment_list);
        // her comment on top, then its replies
        Phone.waitFor(() -> shown(floor, R.id.nick_name).size() > 0);
        // The first nickname in the floor is the commenter of the tapped comment, the signed-in
        // user.
        assertEquals("Mei Chen", shown(floor, R.id.nick_name).get(0));
        // row() climbs to the list row holding the reply text, so only that row's nicknames are
        // compared: exactly one, the replier's.
        assertEquals(Arrays.asList("Lin Hai"), shown(row(scrollTo(floor, "The one behind the old bridge.")), R.id.nick_name));
    }

    @Test
    public void aReplyWrittenInTheComposerIsSentAndShowsUnderItsComment() throws Exception {
        tap(detail, "Lovely light.");
        Activity composer = phone.top();
        assertEquals("CommentComposerActivity", composer.getClass().getSimpleName());
        ((EditText) composer.findViewById(R.id.input_edit)).setText("Thank you!");
        composer.findViewById(R.id.send_btn).performClick();
        phone.settle();

        // The first post to api/comments/reply carries the tapped comment's id as the string
        // "7004" under cid.
        assertEquals("7004", server.server().posted("api/comments/reply").get(0).get("cid"));
        // The first clause keeps row() from getting null; the reply, shown as nickname, full-width
        // colon and text, is then searched only inside its comment's row.
        Phone.waitFor(() -> find(detail, "Lovely light.") != null
                && find(row(find(detail, "Lovely light.")), "Mei Chen：Thank you!") != null);
    }

    @Test
    public void aReplyInTheCommentsFloorShowsThereAfterOtherVideosWerePicked() throws Exception {
        // swiped back to the info pane, another video is picked from its list, then this one again
        for (String title : new String[]{"Dumplings in ten minutes", "Along the river at dawn"}) {
            ((ViewPager) detail.findViewById(R.id.main_viewpager)).setCurrentItem(0);
            phone.settle();
            scrollTo(detail, "接下来播放");
            scrollTo(detail, title);
            row(find(detail, title)).findViewById(R.id.video_play_content).performClick();
            Phone.waitFor(() -> shown(detail, R.id.tv_title).equals(Arrays.asList(title)));
        }
        tap(detail, "评论");
        scrollTo(detail, "Lin Hai：The one behind the old bridge.");
        tap(detail, "Lin Hai：The one behind the old bridge.");
        View floor = detail.findViewById(R.id.ar_all_comment_list);
        Phone.waitFor(() -> shown(floor, R.id.nick_name).size() > 0);
        scrollTo(floor, "The one behind the old bridge.");
        tap(floor, "The one behind the old bridge.");
        Activity composer = phone.top();
        ((EditText) composer.findViewById(R.id.input_edit)).setText("Thanks, found it!");
        composer.findViewById(R.id.send_btn).performClick();
        phone.settle();
        // The reply must appear inside the floor list, not just anywhere under detail.
        Phone.waitFor(() -> find(floor, "Thanks, found it!") != null);
    }

    @Test
    public void herOwnCommentIsDeletedOnTheServerAfterTheConfirmDialog() throws Exception {
        // scrollTo returns the comment's text view and row() its row, so the delete text is
        // searched only in that comment's row.
        tap(row(scrollTo(detail, "Which river is this?")), "删除");
        // The dialog is outside detail's view tree; ShadowDialog hands back the latest one shown,
        // and its decor view is searched.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "确定");
        // Polls until exactly one post to comment/comment has arrived.
        Phone.waitFor(() -> server.server().posted("comment/comment").size() == 1);
        assertEquals("7001", server.server().posted("comment/comment").get(0).get("comment_id"));

        // the hottest first, as the server now has them: hers is gone
        tap(scrollTo(detail, "最热", -1), "最热");
        Phone.waitFor(() -> find(detail, "1条评论") != null);
        // find returns null when no shown TextView carries that text.
        assertEquals(null, find(detail, "Which river is this?"));
    }
}
