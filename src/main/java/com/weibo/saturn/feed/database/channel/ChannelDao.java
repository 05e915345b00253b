/*
 * Declares insert, delete-all and list operations for stored channel items.
 */
package com.weibo.saturn.feed.database.channel;

import com.weibo.saturn.feed.model.ChannelItem;

import java.util.List;

public interface ChannelDao {

    void insert(ChannelItem channel);

    void deleteAll();

    List<ChannelItem> getAll();
}
