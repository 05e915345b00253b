package com.weibo.saturn.relation;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.relation.adapter.ChannelPagerAdapter;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.relation.page.FollowUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = RelationTestApplication.class)
public class RecommendUserFragmentTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static ChannelItem channel(String id, String name) {
        ChannelItem item = new ChannelItem();
        item.container_id = id;
        item.name = name;
        return item;
    }

    @Test
    public void channelPageListsItsUsersAndAFollowReachesTheFollowList() throws Exception {
        RelationTestSupport.signInAt(server);
        FollowManager.getCachedAuthors().clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.main_viewpager);
        host.setContentView(pager);
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(host.getSupportFragmentManager());
        pager.setAdapter(adapter);
        adapter.setChannels(new ArrayList<>(Arrays.asList(channel("231001", "Travel"), channel("231002", "Food"))));
        assertEquals("Food", adapter.getPageTitle(1));

        Server.waitFor(() -> host.findViewById(R.id.recommend_user_listview) != null
                && RelationTestSupport.shownNames((ApolloRecyclerView) host.findViewById(R.id.recommend_user_listview)).size() == 2);
        ApolloRecyclerView list = (ApolloRecyclerView) host.findViewById(R.id.recommend_user_listview);
        assertEquals(Arrays.asList("Lin Hai", "Tao Wu"), RelationTestSupport.shownNames(list));

        View taoWu = list.getChildAt(RelationTestSupport.shownNames(list).indexOf("Tao Wu") + firstRow(list));
        taoWu.findViewById(R.id.follow_view).performClick();
        Server.waitFor(() -> FollowManager.getCachedAuthors().size() == 1);
        assertEquals("1003", FollowManager.getCachedAuthors().get(0).id);
        assertEquals("1003", server.server().posted("user/friend").get(0).get("flowing_uid"));

        FollowUserActivity follows = RelationTestSupport.open("allFollow", FollowUserActivity.class);
        ApolloRecyclerView followList = (ApolloRecyclerView) follows.findViewById(R.id.all_listview);
        Server.waitFor(() -> RelationTestSupport.shownNames(followList).size() == 2);
        assertEquals(Arrays.asList("Mei Chen", "Tao Wu"), RelationTestSupport.shownNames(followList));
    }

    /** The index of the first child that is a user row. */
    private static int firstRow(ApolloRecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.user_name) != null) {
                return i;
            }
        }
        return -1;
    }
}
