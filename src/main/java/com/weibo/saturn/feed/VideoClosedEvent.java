package com.weibo.saturn.feed;

/**
 * Posted when the video detail screen is closed.
 */
public class VideoClosedEvent {
}
