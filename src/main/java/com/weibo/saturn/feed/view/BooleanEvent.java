/*
 * Event object holding a single boolean in its public enabled field.
 */
package com.weibo.saturn.feed.view;

public class BooleanEvent {
    public boolean enabled;
    public BooleanEvent(boolean b) {
        this.enabled = b;
    }
}
