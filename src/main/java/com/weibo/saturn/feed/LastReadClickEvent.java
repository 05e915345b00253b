package com.weibo.saturn.feed;

/**
 * Posted when the "last read" row of the home feed is tapped: the feed refreshes.
 */
public class LastReadClickEvent {
}
