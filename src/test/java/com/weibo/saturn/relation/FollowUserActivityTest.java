/*
 * Opens the followed-users page, which shows the one user the rule's server lists. It then
 * unfollows that user directly through FollowManager and checks three results: the callback
 * reports false, the cached author is dropped, and a reopened page reaches the EMPTY view state.
 */
package com.weibo.saturn.relation;

import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.relation.follow.FollowCallback;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.relation.page.FollowUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowUserActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void listsTheFollowedUsersAndAnUnfollowLeavesTheList() throws Exception {
        RelationTestSupport.signInAt(server);
        // Cleared so that the isEmpty check after the unfollow only reflects the author added
        // below.
        FollowManager.getCachedAuthors().clear();
        FollowUserActivity page = RelationTestSupport.open("allFollow", FollowUserActivity.class);
        ApolloRecyclerView list = (ApolloRecyclerView) page.findViewById(R.id.all_listview);
        Server.waitFor(() -> !RelationTestSupport.shownNames(list).isEmpty());
        assertEquals(Collections.singletonList("Mei Chen"), RelationTestSupport.shownNames(list));

        VideoAuthor author = new VideoAuthor();
        author.id = "1002";
        author.follow = 1;
        // The author is put in the cache first, as a followed user would be, so that a successful
        // unfollow has something to remove.
        FollowManager.getCachedAuthors().add(author);
        AtomicReference<Boolean> changed = new AtomicReference<>();
        // The true return value is checked at once; the outcome itself arrives later through the
        // callback, which is why the test then waits.
        assertTrue(FollowManager.unfollow(author, new FollowCallback() {
            @Override
            public void onFollowChanged(boolean follow) {
                changed.set(follow);
            }

            @Override
            public void onFollowError(boolean follow, Exception error) {
            }
        }));
        Server.waitFor(() -> changed.get() != null);
        // onFollowChanged carries the new follow state, so false means the user is no longer
        // followed.
        assertEquals(false, changed.get());
        assertTrue(FollowManager.getCachedAuthors().isEmpty());

        FollowUserActivity reopened = RelationTestSupport.open("allFollow", FollowUserActivity.class);
        ApolloRecyclerView reopenedList = (ApolloRecyclerView) reopened.findViewById(R.id.all_listview);
        // viewState is private in ApolloRecyclerView, so reflection reads it; the reopened list
        // must reach EMPTY once the server no longer returns the user.
        Field state = ApolloRecyclerView.class.getDeclaredField("viewState");
        state.setAccessible(true);
        Server.waitFor(() -> state.get(reopenedList) == IViewState.VIEW_STATE.EMPTY);
    }
}
