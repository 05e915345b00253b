/*
 * Holds a tag value, a numeric tag type and a tag name, each stored and returned unchanged.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class Tags extends BaseType {
    private String tag;
    /**
     * tag_type is an int, and no constants for its values are defined here; it reads as 0 when
     * unset.
     */
    private int tag_type;
    private String tag_name;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getTag_name() {
        return tag_name;
    }
}
