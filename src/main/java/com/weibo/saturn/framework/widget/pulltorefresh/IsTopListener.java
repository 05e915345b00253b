package com.weibo.saturn.framework.widget.pulltorefresh;

/**
 * Told when the list reaches its top or leaves it.
 */
public interface IsTopListener {
    /**
     * Called only on a change, while scrolling. The list starts at top.
     */
    void onTopChanged(boolean isTop);
}
