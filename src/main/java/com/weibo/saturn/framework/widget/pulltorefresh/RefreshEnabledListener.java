/*
 * Callback that receives the new on or off state of refreshing.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

public interface RefreshEnabledListener {
    void onEnabledChanged(boolean enabled);
}
