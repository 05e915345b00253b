/*
 * Static shortcut that stops playback on the shared VideoPlayManager instance.
 */
package com.weibo.saturn.feed;

import com.weibo.saturn.video.VideoPlayManager;

public class FeedVideoUtils {

    public static void stopPlayback() {
        VideoPlayManager.getInstance().stopPlayback();
    }
}
