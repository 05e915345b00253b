/*
 * Declares the three operations for storing, listing and clearing VideoAuthor records.
 */
package com.weibo.saturn.relation.datasource;

import com.weibo.saturn.feed.model.VideoAuthor;

import java.util.List;

public interface VideoAuthorDao {
    void insert(VideoAuthor videoAuthor);

    List<VideoAuthor> getAll();

    void deleteAll();

}
