package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionDataBase;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;
import com.weibo.saturn.framework.widget.emotion.view.EmotionMixturePanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel under an edit box, joined as the comment composer joins them: a tapped
 * emotion's text goes in at the cursor and the box's watcher turns it into the emotion's image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class EmotionPanelTest {

    private AppCompatActivity activity;
    private LinearLayout root;
    private EditText edit;

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private EmotionMixturePanel openPanel() throws Exception {
        final EmotionMixturePanel panel = new EmotionMixturePanel(activity);
        panel.setOnEmotionClickedListener(new EmotionMixturePanel.EmotionClickListener() {
            @Override
            public void onEmotionClicked(int resId, String text, byte kind) {
                edit.getText().insert(edit.getSelectionStart(), text);
            }
        });
        root.addView(panel, new LinearLayout.LayoutParams(480, 300));
        final ViewPager pager = (ViewPager) panel.findViewById(R.id.emotion_viewpager);
        waitUntil(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);
        return panel;
    }

    private static ViewGroup shownPage(EmotionMixturePanel panel) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.emotion_viewpager);
        return (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
    }

    private static List<Emotion> stored() {
        DatabaseProvider provider = ApolloApplication.getSysCore().getAppService(DatabaseProvider.class);
        return provider.getDatabase(EmotionDataBase.class, "emotion").emotionDao().loadAll();
    }

    @Test
    public void tappedEmotionGoesIntoTheBoxAndStaysRecentAcrossStarts() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        edit = new EditText(activity);
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RichTextUtils.highlightSpans(activity, (Spannable) s, false, start, count);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        root.addView(edit);
        activity.setContentView(root);

        EmotionMixturePanel panel = openPanel();
        ViewGroup builtIn = shownPage(panel);
        builtIn.getChildAt(0).performClick();
        builtIn.getChildAt(1).performClick();
        builtIn.getChildAt(0).performClick();
        assertEquals("[微笑][可爱][微笑]", edit.getText().toString());
        RichTextUtils.CenteredImageSpan[] images = edit.getText().getSpans(0, edit.length(),
                RichTextUtils.CenteredImageSpan.class);
        assertEquals(3, images.length);

        root.removeView(panel);
        waitUntil(() -> stored().size() == 2);
        assertEquals(R.drawable.d_hehe, stored().get(0).getResId());
        assertEquals(R.drawable.d_keai, stored().get(1).getResId());

        EmotionManager.recentEmotions = new ArrayList<>();
        EmotionManager.loadRecentEmotions();
        waitUntil(() -> EmotionManager.recentEmotions.size() == 2);
        ViewGroup recent = shownPage(openPanel());
        assertEquals(0, ((ViewPager) recent.getParent()).getCurrentItem());
        assertEquals(3, recent.getChildCount());
    }
}
