/*
 * An end-to-end Robolectric test of the recommended-users page against the rule's server. After
 * signing in and clearing FollowManager's cached authors, it opens the page and waits for two
 * channel tabs and two listed users. It then taps follow on one user and checks the uid that was
 * posted. Finally it checks that the follow list shows the newly followed user beside the one the
 * server already lists. Tabs, lists and the follow reply all arrive asynchronously, so each step
 * waits through Server.waitFor.
 */
package com.weibo.saturn.relation;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.relation.page.AllRecommendUserActivity;
import com.weibo.saturn.relation.page.FollowUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllRecommendUserActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void channelTabsComeFromTheServerAndAFollowedUserReachesTheFollowList() throws Exception {
        RelationTestSupport.signInAt(server);
        // The author cache is static and outlives a single page, so clearing it makes the later
        // size() == 1 check count only this test's follow.
        FollowManager.getCachedAuthors().clear();
        AllRecommendUserActivity page = RelationTestSupport.open("allRecommendUser", AllRecommendUserActivity.class);
        TabLayout tabs = (TabLayout) page.findViewById(R.id.feed_page_tab);
        Server.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Travel", tabs.getTabAt(0).getText());
        assertEquals("Food", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_viewpager).getVisibility());

        // The list lives inside a tab page that may not be built yet, so looking up the view is
        // part of the wait condition.
        Server.waitFor(() -> page.findViewById(R.id.recommend_user_listview) != null
                && RelationTestSupport.shownNames((ApolloRecyclerView) page.findViewById(R.id.recommend_user_listview)).size() == 2);
        ApolloRecyclerView list = (ApolloRecyclerView) page.findViewById(R.id.recommend_user_listview);
        assertEquals(Arrays.asList("Lin Hai", "Tao Wu"), RelationTestSupport.shownNames(list));

        // Rows are matched by their shown name rather than by index, so the follow tap hits the
        // Tao Wu row even if row order changes.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.user_name);
            if (name != null && "Tao Wu".contentEquals(((android.widget.TextView) name).getText())) {
                list.getChildAt(i).findViewById(R.id.follow_view).performClick();
            }
        }
        Server.waitFor(() -> FollowManager.getCachedAuthors().size() == 1);
        // posted gives the form fields of each POST to that path in arrival order; the first and
        // only follow must carry Tao Wu's uid, 1003.
        assertEquals("1003", server.server().posted("user/friend").get(0).get("flowing_uid"));

        FollowUserActivity follows = RelationTestSupport.open("allFollow", FollowUserActivity.class);
        ApolloRecyclerView followList = (ApolloRecyclerView) follows.findViewById(R.id.all_listview);
        Server.waitFor(() -> RelationTestSupport.shownNames(followList).size() == 2);
        assertEquals(Arrays.asList("Mei Chen", "Tao Wu"), RelationTestSupport.shownNames(followList));
    }
}
