/*
 * Serializable top-level wrapper whose public data field holds one VideoDetailNewData; the
 * accessors only read and write it.
 */
package com.weibo.saturn.feed.model;

import java.io.Serializable;

public class VideoDetailNewResult implements Serializable {

    public VideoDetailNewData getData() {
        return data;
    }

    public void setData(VideoDetailNewData data) {
        this.data = data;
    }

    public VideoDetailNewData data;
}
