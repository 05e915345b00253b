/*
 * Checks the follow tab, the discover tab and a category's video list against the local server
 * rule. The shared FeedTestSupport signs a user in, opens tabs or routed pages and reads the texts
 * shown on list rows. Each test signs in before anything launches, so the server URL and user are
 * set first. The @After method resets process statics so one test's player and caches never reach
 * the next. Lists are polled with waitFor until rows bind, then compared in screen order.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.page.TypeVideoActicity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DiscoverAndFollowTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @After
    public void finish() {
        // Runs after each test, pass or fail: stops playback and clears the main screen handles
        // and the followed-author cache.
        FeedTestSupport.finish();
    }

    @Test
    public void followTabShowsTheFollowedAuthorsVideosThenAuthorsWorthFollowing() throws Exception {
        // user 1003 follows Lin Hai only
        FeedTestSupport.signInAt(server, "1003");
        View page = FeedTestSupport.tab("关注");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_view);
        // Waits for the single author-name row; the other rows are read once it has bound.
        waitFor(() -> FeedTestSupport.shown(list, R.id.title_name).size() == 1);
        // Both videos come first, in this order, from the one followed author.
        assertEquals(Arrays.asList("Along the river at dawn", "Mountain pass in the rain"),
                FeedTestSupport.shown(list, R.id.user_description));
        // Exactly one section header is shown, above the suggested authors.
        assertEquals(Arrays.asList("值得关注的博主"), FeedTestSupport.shown(list, R.id.item_title_text));
        assertEquals(Arrays.asList("Mei Chen"), FeedTestSupport.shown(list, R.id.title_name));
    }

    @Test
    public void discoveryShowsCategoriesTopicsAndHotVideos() throws Exception {
        FeedTestSupport.signInAt(server);
        View page = FeedTestSupport.tab("发现");
        RecyclerView categories = (RecyclerView) page.findViewById(R.id.recycle_h);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_view);
        // the strip lays out the server's categories as the screen draws it
        waitFor(() -> FeedTestSupport.shown(list, R.id.item_title_text).size() == 3 && categories.getChildCount() == 2);
        assertEquals(Arrays.asList("Travel", "Food"), FeedTestSupport.shown(categories, R.id.name));
        assertEquals(Arrays.asList("Bike trips"), FeedTestSupport.shown(list, R.id.item_title_name));
        // The three section headers, in screen order.
        assertEquals(Arrays.asList("更多专题 >", "热门", "过往热门"), FeedTestSupport.shown(list, R.id.item_title_text));
        // hot: the two most played
        assertEquals(Arrays.asList("Dumplings in ten minutes", "Along the river at dawn"),
                FeedTestSupport.shown(list, R.id.user_description));
    }

    @Test
    public void discoveryThatFailedToLoadComesOnRetry() throws Exception {
        FeedTestSupport.signInAt(server);
        // The returned runnable restores the earlier network info; the tab opens offline so its
        // first load fails.
        Runnable online = FeedTestSupport.offline();
        RecyclerView list = (RecyclerView) FeedTestSupport.tab("发现").findViewById(R.id.list_view);
        // Waits for the error page, goes back online, then clicks the page's grandparent view to
        // retry.
        FeedTestSupport.retryOnline(list, online);
        // Three section headers mean the retried load has arrived.
        waitFor(() -> FeedTestSupport.shown(list, R.id.item_title_text).size() == 3);
    }

    @Test
    public void aCategoryListsItsVideos() throws Exception {
        FeedTestSupport.signInAt(server);
        // Built from JSON with Gson as a server reply would be; it travels in the extras as a
        // Serializable.
        Category food = new com.google.gson.Gson().fromJson("{\"tab_id\":\"2\",\"name\":\"Food\"}", Category.class);
        Bundle extras = new Bundle();
        extras.putString("type", "category");
        extras.putSerializable("entry", food);
        // open navigates the route, takes the intent it started and builds this activity from it.
        TypeVideoActicity page = FeedTestSupport.open("fav", extras, TypeVideoActicity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list_view);
        waitFor(() -> FeedTestSupport.shown(list, R.id.user_description).size() == 1);
        assertEquals(Arrays.asList("Dumplings in ten minutes"), FeedTestSupport.shown(list, R.id.user_description));
        // The page title comes from the category name in the extras.
        assertEquals("Food", ((android.widget.TextView) page.findViewById(R.id.titlename)).getText().toString());
    }
}
