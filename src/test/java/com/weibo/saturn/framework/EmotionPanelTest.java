/*
 * Opens the comment composer the way the app does, through CommentComposerActivity.launch and the
 * intent it starts, then taps emotions on the panel's first page and checks the box's text and
 * image spans. Closing the composer stores the recent emotions in the "emotion" database. The test
 * then reloads them into EmotionManager's static list and checks that a reopened panel starts on
 * page 0. openPanel sets the composer and edit fields, which the test reads afterwards.
 */
package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionDataBase;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;
import com.weibo.saturn.framework.widget.emotion.view.EmotionMixturePanel;

import com.weibo.saturn.relation.page.CommentComposerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel under the comment composer's edit box: a tapped emotion's text goes in at the
 * cursor and the box's watcher turns it into the emotion's image.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionPanelTest {

    /**
     * openPanel sets both fields each time it runs, so after a second call they point at the
     * newest composer.
     */
    private ActivityController<CommentComposerActivity> composer;
    private EditText edit;

    /**
     * Polls up to 500 times, 10 ms apart, running the main looper between tries (about five
     * seconds in all). It then asserts the condition, so a timeout fails the test.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Opens the composer through its route and its emotion panel with the panel's button. */
    private EmotionMixturePanel openPanel() throws Exception {
        CommentComposerActivity.launch(new ComposerCommentData(), BaseApplication.getSysCore());
        // The launch only starts an intent; the shadow application hands that intent back so
        // Robolectric can build the activity with its extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        composer = Robolectric.buildActivity(CommentComposerActivity.class, started).setup();
        edit = (EditText) composer.get().findViewById(R.id.input_edit);
        composer.get().findViewById(R.id.emotion_btn).performClick();
        EmotionMixturePanel panel = (EmotionMixturePanel) composer.get().findViewById(R.id.composer_emotion_page);
        final ViewPager pager = (ViewPager) panel.findViewById(R.id.emotion_viewpager);
        // The pager fills its pages later, so the wait is for a page view tagged with the current
        // position.
        waitUntil(() -> pager.getAdapter().getCount() > 0 && pager.findViewWithTag(pager.getCurrentItem()) != null);
        return panel;
    }

    private static ViewGroup shownPage(EmotionMixturePanel panel) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.emotion_viewpager);
        // Pages are found by a tag equal to their position in the pager.
        return (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    }

    private static List<Emotion> stored() {
        DatabaseProvider provider = ApolloApplication.getSysCore().getAppService(DatabaseProvider.class);
        // Reads the rows straight from the database rather than from EmotionManager's in-memory
        // list.
        return provider.getDatabase(EmotionDataBase.class, "emotion").emotionDao().loadAll();
    }

    @Test
    public void tappedEmotionGoesIntoTheBoxAndStaysRecentAcrossStarts() throws Exception {
        EmotionMixturePanel panel = openPanel();
        ViewGroup builtIn = shownPage(panel);
        builtIn.getChildAt(0).performClick();
        builtIn.getChildAt(1).performClick();
        builtIn.getChildAt(0).performClick();
        // Each tap inserts the emotion's bracketed text at the cursor, so three taps give three
        // image spans, the repeated emotion included.
        assertEquals("[微笑][可爱][微笑]", edit.getText().toString());
        RichTextUtils.CenteredImageSpan[] images = edit.getText().getSpans(0, edit.length(),
                RichTextUtils.CenteredImageSpan.class);
        assertEquals(3, images.length);

        composer.pause().stop().destroy();
        // Three taps of two distinct emotions leave two stored rows.
        waitUntil(() -> stored().size() == 2);
        assertEquals(R.drawable.d_hehe, stored().get(0).getResId());
        assertEquals(R.drawable.d_keai, stored().get(1).getResId());

        // With the static list emptied, loadRecentEmotions can only fill it from the database.
        EmotionManager.recentEmotions = new ArrayList<>();
        EmotionManager.loadRecentEmotions();
        waitUntil(() -> EmotionManager.recentEmotions.size() == 2);
        ViewGroup recent = shownPage(openPanel());
        assertEquals(0, ((ViewPager) recent.getParent()).getCurrentItem());
        assertEquals(3, recent.getChildCount());
    }
}
