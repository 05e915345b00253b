/*
 * Holds four PicType renditions. It exposes large for reading and writing, and bmiddle and
 * woriginal for reading only; thumbnail has no accessor.
 */
package com.weibo.saturn.feed.model.vlog;

import java.io.Serializable;

public class PicInfosForStatus implements Serializable {
    private PicType thumbnail;
    private PicType large;
    private PicType bmiddle;
    private PicType woriginal;

    public PicType getLarge() {
        return large;
    }

    public void setLarge(PicType large) {
        this.large = large;
    }

    public PicType getBmiddle() {
        return bmiddle;
    }

    public PicType getWoriginal() {
        return woriginal;
    }
}
