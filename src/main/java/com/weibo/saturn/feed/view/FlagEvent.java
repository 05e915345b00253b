/*
 * Carries one public boolean flag, set by the constructor.
 */
package com.weibo.saturn.feed.view;

public class FlagEvent {
    public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
