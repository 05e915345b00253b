package com.weibo.saturn.video.listener;

/**
 * A page part that follows the player: hidden when the player goes, shown or hidden on leaving
 * full screen.
 */
public interface PageController {

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    void setVisibility(int visibility);

    void setVisible(boolean visible);
}
