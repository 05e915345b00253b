package com.weibo.saturn.core.event;

/**
 * Whether a list is scrolled to its top.
 */
public class TopChangedEvent {
    /**
     * Same shape as ListTopEvent; a subscriber receives only the type it subscribes to.
     */
    public boolean isTop;

    public TopChangedEvent(boolean isTop) {
        this.isTop = isTop;
    }
}
