/*
 * Checks the channel DAO on an in-memory Room database. Rows are keyed by container id, so a
 * second insert with the same id replaces the first together with its extra object. An empty id
 * makes a separate row whose extra stays null.
 */
package com.weibo.saturn.feed.database.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.arch.persistence.room.Room;

import com.weibo.saturn.feed.model.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDataBaseTest {

    /**
     * Builds a channel row with index fixed at 1, so the rows differ only by id, name and extra.
     */
    private static ChannelItem channel(String containerId, String name, ChannelItem.ChannelExtra extra) {
        ChannelItem item = new ChannelItem();
        item.index = 1;
        item.container_id = containerId;
        item.name = name;
        item.extra = extra;
        return item;
    }

    @Test
    public void keepsOneRowPerContainerIdWithItsExtra() {
        // apart from the app's own "channel" file, which its start fills with the shipped channels
        ChannelDataBase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ChannelDataBase.class)
                .allowMainThreadQueries().build();
        ChannelDao dao = db.getChannelDao();
        ChannelItem.ChannelExtra extra = new ChannelItem.ChannelExtra();
        extra.page = 2;
        extra.containerid = "231159_video_tag_2_ext";
        dao.insert(channel("231159_video_tag_2", "音乐", null));
        // This row has the same id as the row above; it is the one expected to remain, with its
        // name and extra.
        dao.insert(channel("231159_video_tag_2", "音乐台", extra));
        dao.insert(channel("", "推荐", null));

        List<ChannelItem> all = dao.getAll();
        // Three inserts with two distinct container ids must leave two rows.
        assertEquals(2, all.size());
        for (ChannelItem item : all) {
            if (item.container_id.isEmpty()) {
                assertNull(item.extra);
            } else {
                assertEquals("音乐台", item.name);
                assertEquals(2, item.extra.page);
                assertEquals("231159_video_tag_2_ext", item.extra.containerid);
            }
        }
        // An in-memory database loses its data once it is closed.
        db.close();
    }
}
