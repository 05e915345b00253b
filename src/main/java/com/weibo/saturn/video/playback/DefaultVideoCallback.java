/*
 * Empty VideoSurfaceListener that VideoFragment uses whenever no other listener has been given.
 */
package com.weibo.saturn.video.playback;

import com.weibo.saturn.video.listener.VideoSurfaceListener;

public class DefaultVideoCallback implements VideoSurfaceListener {
    public DefaultVideoCallback() {
    }
}
