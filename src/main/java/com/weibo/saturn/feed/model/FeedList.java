package com.weibo.saturn.feed.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of videos (profile/show) with the total count; also holds a feed's rows in saved state.
 */
public class FeedList implements Serializable {
    public ArrayList<FeedItem> video_list;
    /**
     * The count of all videos, while video_list holds only one page of them.
     */
    public int total;
}
