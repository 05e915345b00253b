/*
 * Drives the comment composer opened for media 5002. The send button tracks whether the input is
 * empty. An emotion picked from the panel is added at the cursor as its bracketed text. Sending
 * closes the page and posts media_id and text to api/comments/create on the rule's server. The
 * activity is built from the intent that launch fired, so it sees the extras launch put there.
 */
package com.weibo.saturn.relation;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.relation.page.CommentComposerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentComposerActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void typedTextAndAPanelEmotionAreSentAsTheVideosCommentAndEmptyTextIsNot() throws Exception {
        RelationTestSupport.signInAt(server);
        ComposerCommentData data = new ComposerCommentData();
        data.media_id = "5002";
        // Under Robolectric, launch only records the started intent, so the composer is built
        // below from that intent.
        CommentComposerActivity.launch(data, BaseApplication.getSysCore());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentComposerActivity composer = Robolectric.buildActivity(CommentComposerActivity.class, started).setup().get();

        EditText input = (EditText) composer.findViewById(R.id.input_edit);
        assertEquals("说点什么…", input.getHint().toString());
        // Send starts disabled with no text, turns on once text is present and turns off again
        // when the text is cleared.
        assertFalse(composer.findViewById(R.id.send_btn).isEnabled());
        input.setText("Nice view");
        assertTrue(composer.findViewById(R.id.send_btn).isEnabled());
        input.setText("");
        assertFalse(composer.findViewById(R.id.send_btn).isEnabled());

        input.append("Nice view");
        // The cursor is moved to the end, so the emotion is appended after the typed words rather
        // than put before them.
        input.setSelection(input.length());
        composer.findViewById(R.id.emotion_btn).performClick();
        ViewPager pager = (ViewPager) composer.findViewById(R.id.emotion_viewpager);
        // The panel's pages fill in asynchronously; the current page is found through a view
        // tagged with its position, so the wait also covers that page being attached.
        Server.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0
                && pager.findViewWithTag(pager.getCurrentItem()) != null);
        ((ViewGroup) pager.findViewWithTag(pager.getCurrentItem())).getChildAt(0).performClick();
        // The first cell of the current page adds its bracketed text right after the typed words,
        // which is the exact text sent below.
        assertEquals("Nice view[微笑]", input.getText().toString());

        composer.findViewById(R.id.send_btn).performClick();
        // The page finishes at once, before the post reaches the server, which is why the next
        // step waits for the request.
        assertTrue(composer.isFinishing());
        Server.waitFor(() -> !server.server().posted("api/comments/create").isEmpty());
        Map<String, String> sent = server.server().posted("api/comments/create").get(0);
        assertEquals("5002", sent.get("media_id"));
        assertEquals("Nice view[微笑]", sent.get("text"));
    }
}
