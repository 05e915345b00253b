package com.weibo.saturn.account.datasource;

/**
 * One message of the feedback chat: text or a picture (a local path while sending, else its
 * pic_id), its time in seconds, and its send state (0 sent, 1 sending, 2 failed).
 */
public class FeedbackDetailMessage {
    /**
     * In seconds, so multiply by 1000 before using it as Java milliseconds.
     */
    public long date;
    public String content;
    public String localPath;
    public String pic_id;
    public int sendState;
}
