/*
 * Checks FollowManager's per-key author store. Lists saved under two keys load back independently,
 * with id, name, follow and follower_count intact. Saving an empty list under one key empties it
 * and leaves the other key's list alone.
 */
package com.weibo.saturn.relation;

import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.relation.follow.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthorCacheTest {

    /**
     * Every author gets follower_count 7, so the round trip can show that this field is stored
     * too.
     */
    private static VideoAuthor author(String id, String name, int follow) {
        VideoAuthor author = new VideoAuthor();
        author.id = id;
        author.name = name;
        author.follower_count = 7;
        author.follow = follow;
        return author;
    }

    @Test
    public void eachKeyKeepsItsOwnListAndASaveReplacesIt() {
        FollowManager.saveAuthors(new ArrayList<>(Arrays.asList(author("1001", "Lin Hai", 0), author("1003", "Tao Wu", 1))), "1001231001");
        FollowManager.saveAuthors(new ArrayList<>(Arrays.asList(author("1002", "Mei Chen", 0))), "1001231002");

        ArrayList<VideoAuthor> travel = FollowManager.loadAuthors("1001231001");
        assertEquals(2, travel.size());
        // Load order is not assumed, so Tao Wu is picked out by id before the fields are checked.
        VideoAuthor taoWu = travel.get(0).id.equals("1003") ? travel.get(0) : travel.get(1);
        assertEquals("Tao Wu", taoWu.name);
        assertEquals(1, taoWu.follow);
        assertEquals(7, taoWu.follower_count);
        assertEquals("Mei Chen", FollowManager.loadAuthors("1001231002").get(0).name);

        // An empty save must replace the stored list rather than add to it, and must not touch the
        // other key.
        FollowManager.saveAuthors(new ArrayList<>(), "1001231001");
        assertTrue(FollowManager.loadAuthors("1001231001").isEmpty());
        assertEquals(1, FollowManager.loadAuthors("1001231002").size());
    }
}
