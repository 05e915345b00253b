package com.weibo.saturn.core.bus;

/**
 * Whether a list is scrolled to its top.
 */
public class ListTopEvent {
    /**
     * Same shape as TopChangedEvent; a subscriber receives only the type it subscribes to.
     */
    public boolean isTop;

    public ListTopEvent(boolean isTop) {
        this.isTop = isTop;
    }
}
