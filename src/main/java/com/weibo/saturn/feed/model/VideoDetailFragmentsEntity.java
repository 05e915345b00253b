package com.weibo.saturn.feed.model;

import android.support.v4.app.Fragment;

/**
 * One page of the detail pager: its fragment and tab title.
 */
public class VideoDetailFragmentsEntity {
    private Fragment fragment;
    private String title;

    public VideoDetailFragmentsEntity(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title can change; the fragment is fixed at construction, so another page needs
     * another entity.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
