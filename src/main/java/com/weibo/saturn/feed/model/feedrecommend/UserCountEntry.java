/*
 * Holds two int counters, one for favorites and one for unfinished watch-later items, each reading
 * as 0 until set.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class UserCountEntry extends BaseType {
    private int favorite_count;
    /**
     * The two counts are independent: setting one never changes the other, and no sign check is
     * made.
     */
    private int watch_later_not_finish_count;

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public int getWatch_later_not_finish_count() {
        return watch_later_not_finish_count;
    }

    public void setWatch_later_not_finish_count(int watch_later_not_finish_count) {
        this.watch_later_not_finish_count = watch_later_not_finish_count;
    }
}
