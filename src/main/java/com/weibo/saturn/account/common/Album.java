package com.weibo.saturn.account.common;

/**
 * One folder of local photos: the newest photo as its cover, the folder name and its photo count.
 */
public class Album {
    /**
     * Null when the photo list is empty; otherwise its first photo.
     */
    public String coverUrl;
    public String name;
    public int count;
}
