/*
 * Stand-in for the maker's share SDK's text part of a message (4.x, not served by any registry here).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
