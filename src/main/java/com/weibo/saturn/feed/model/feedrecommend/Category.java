package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

/**
 * A discovery category (api/discovery/get_category); its tab_id selects the category feed.
 */
public class Category extends BaseType {
    private String name;
    private String img_url;
    /**
     * There are no setters, so outside code can only read these values.
     */
    private String tab_id;

    public String getName() {
        return name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTab_id() {
        return tab_id;
    }
}
