/*
 * Wraps one string in a public field, set by the constructor.
 */
package com.weibo.saturn.feed.view;

public class StringHolder {
    public String value;

    public StringHolder(String data) {
        value = data;
    }
}
