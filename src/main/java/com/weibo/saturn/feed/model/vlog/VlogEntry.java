/*
 * Wraps one VlogEntryData in the field data, read and written through getData and setData.
 */
package com.weibo.saturn.feed.model.vlog;

public class VlogEntry extends BaseType {
    private VlogEntryData data;

    public VlogEntryData getData() {
        return data;
    }

    public void setData(VlogEntryData data) {
        this.data = data;
    }
}
