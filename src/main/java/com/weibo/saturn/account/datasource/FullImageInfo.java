package com.weibo.saturn.account.datasource;

import java.io.Serializable;

/**
 * The picture that the full-image page shows.
 */
public class FullImageInfo implements Serializable {
    /**
     * FullImageActivity reads this from the "fullImageInfo" extra and loads it with Glide.
     */
    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
