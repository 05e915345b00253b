/*
 * Declares an empty public class in the feed package, with no members.
 */
package com.weibo.saturn.feed;

public class FeedEmptyA {
}
