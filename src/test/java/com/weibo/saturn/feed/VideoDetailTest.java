/*
 * Tests the video detail screen for video 5001 with user 1003 signed in. Both tests first build
 * MainScreen, a minimal full-screen BaseLayoutActivity, and store it in both static fields of
 * MainContainerActivity before the detail opens, because the detail reads the main screen's
 * window. The first test opens the detail in a FragmentContainerActivity and checks that its
 * favourite, like and follow buttons post to the server and show toasts. The second reaches the
 * detail through the router as VideoDetailActivity and checks that recreating the activity keeps
 * exactly one detail fragment.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    /** Stands for the main screen (MainContainerActivity is not in the build). */
    public static class MainScreen extends BaseLayoutActivity {
        @Override
        protected TOOLBAR_MODE getToolbarMode() {
            return TOOLBAR_MODE.FULL_SCREEN;
        }
    }

    private static String text(FragmentContainerActivity page, int id) {
        TextView view = (TextView) page.findViewById(id);
        // Returns null rather than throwing while the view is not yet in the layout, so waitFor
        // can check the condition before the page inflates; putting the constant first in equals
        // copes with that null.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void opensAVideoAndItsButtonsFavouriteLikeAndUnfollowOnTheServer() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        Bundle extras = new Bundle();
        extras.putString("vid", "5001");
        // the detail opens over the main screen, whose window it reads
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Both static fields are set before the page opens; the detail reads the main screen
        // through them.
        MainContainerActivity.activityInstance = main;
        MainContainerActivity.sActivity = main;
        FragmentContainerActivity page = FeedTestSupport.open("videodetail", extras, FragmentContainerActivity.class);
        waitFor(() -> "Along the river at dawn".equals(text(page, R.id.tv_title))
                && "Lin Hai".equals(text(page, R.id.user_name)));
        // The like counter shows the server's count of three.
        assertEquals("3赞", text(page, R.id.tv_zan));

        page.findViewById(R.id.detail_collect_btn).performClick();
        // The test waits for exactly one favourite post and then for its success toast; the post's
        // media_id must be the vid passed in the extras.
        waitFor(() -> server.server().posted("api/favorite/create_info").size() == 1);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5001", server.server().posted("api/favorite/create_info").get(0).get("media_id"));

        page.findViewById(R.id.detail_common_btn).performClick();
        waitFor(() -> server.server().posted("api/media/attitudes/update").size() == 1);
        assertEquals("5001", server.server().posted("api/media/attitudes/update").get(0).get(""));

        // 1003 follows Lin Hai already: the author's button unfollows
        page.findViewById(R.id.follow_button).performClick();
        waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // The unfollow request names 1001, the video's author, and is checked only after the toast
        // confirms the server's answer.
        assertEquals("1001", server.server().posted("api/friendships/destroy").get(0).get("ids"));
    }

    @Test
    public void theVideoDetailPageOutlivesATurnOfTheScreen() throws Exception {
        FeedTestSupport.signInAt(server, "1003");
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        MainContainerActivity.activityInstance = main;
        MainContainerActivity.sActivity = main;
        Bundle extras = new Bundle();
        extras.putString("vid", "5001");
        // The router starts the activity through the system context rather than directly, so the
        // intent it sent is taken from the application shadow and built with setup, carrying the
        // router's extras.
        Router.getInstance().from("videoDetailA").setExtras(extras).navigate(BaseApplication.getSysCore());
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        // the system rebuilds the page with the detail it had: that one stays, no second is added
        page.recreate();
        // Counts detail fragments after recreation: one restored fragment passes, while a restored
        // fragment plus a newly added one would give 2.
        int details = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            details += fragment instanceof VideoDetailScreenFragment ? 1 : 0;
        }
        assertEquals(1, details);
    }
}
