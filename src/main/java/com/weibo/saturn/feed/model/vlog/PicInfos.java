/*
 * Groups up to four PicType renditions of a picture: big, small, middle and original. Each has its
 * own getter and setter, and any of them is null when not set.
 */
package com.weibo.saturn.feed.model.vlog;

import java.io.Serializable;

public class PicInfos implements Serializable {

    private PicType pic_big;
    private PicType pic_small;
    private PicType pic_middle;
    /**
     * Named without the pic_ prefix that the other three fields share, which matters to any
     * mapping by field name.
     */
    private PicType original;

    public PicType getPic_big() {
        return pic_big;
    }

    public void setPic_big(PicType pic_big) {
        this.pic_big = pic_big;
    }

    public PicType getPic_small() {
        return pic_small;
    }

    public void setPic_small(PicType pic_small) {
        this.pic_small = pic_small;
    }

    public PicType getPic_middle() {
        return pic_middle;
    }

    public void setPic_middle(PicType pic_middle) {
        this.pic_middle = pic_middle;
    }


    public PicType getOriginal() {
        return original;
    }

    public void setOriginal(PicType original) {
        this.original = original;
    }


}
