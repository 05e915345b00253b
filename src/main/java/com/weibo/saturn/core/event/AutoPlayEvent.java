package com.weibo.saturn.core.event;

/**
 * Whether playing on to the next video is on.
 */
public class AutoPlayEvent {
    /**
     * False turns off playing on to the next video.
     */
    public boolean enabled;

    public AutoPlayEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
