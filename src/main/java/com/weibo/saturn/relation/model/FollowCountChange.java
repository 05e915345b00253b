package com.weibo.saturn.relation.model;

/**
 * Posted on the event bus when the followed users change.
 */
public class FollowCountChange {
}
