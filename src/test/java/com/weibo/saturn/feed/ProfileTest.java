package com.weibo.saturn.feed;

import android.os.Bundle;
import android.widget.TextView;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.page.MainContainerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FeedTestApplication.class)
public class ProfileTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        FeedTestSupport.finish();
    }

    private static String text(FragmentContainerActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndFollowAndUnfollowChangeTheServerAndTheButton() throws Exception {
        // user 1003 does not follow Mei Chen yet
        FeedTestSupport.signInAt(server, "1003");
        Bundle extras = new Bundle();
        extras.putLong("UID", 1002);
        FragmentContainerActivity page = FeedTestSupport.open("profileFragment", extras, FragmentContainerActivity.class);
        // the profile opens inside the main screen, which its actions reach
        MainContainerActivity.activityInstance = page;
        waitFor(() -> text(page, R.id.profile_name).equals("Mei Chen"));
        assertEquals("Cooking at home.", text(page, R.id.profile_recommend));
        assertEquals("1 粉丝", text(page, R.id.user_fans_count));
        assertEquals("关注", text(page, R.id.title_follow_button1));

        page.findViewById(R.id.title_follow_button1).performClick();
        waitFor(() -> text(page, R.id.title_follow_button1).equals("已关注"));
        assertEquals("1002", server.server().posted("api/friendships/create").get(0).get("ids"));

        page.findViewById(R.id.title_follow_button1).performClick();
        waitFor(() -> text(page, R.id.title_follow_button1).equals("关注"));
        assertEquals(1, server.server().posted("api/friendships/destroy").size());
    }
}
