/*
 * Plain fields that mirror the push JSON and are filled by JsonUtils.fromJson. content holds the
 * title, text and image URL, and extra.action holds an action type and a data string.
 */
package com.weibo.saturn.push.message;

public class PushMessage {

    public PushContent content;
    public PushExtra extra;

    public static class PushExtra {
        public PushAction action;
    }

    public static class PushAction {
        public String data;
        public int type;
    }

    public static class PushContent {
        public String title;
        public String text;
        public String imageUrl;
    }

}
