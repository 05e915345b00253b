/*
 * Stand-in for the maker's share SDK's message (4.x, not served by any registry here).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
