package com.weibo.saturn.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.p;
import android.view.ViewGroup;

import com.weibo.saturn.feed.model.VideoDetailFragmentsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose pages and titles come from a list of entities that each hold a fragment.
 */
public class VideoDetailPagerAdapter extends p {
    private List<VideoDetailFragmentsEntity> entities = new ArrayList<>();

    public VideoDetailPagerAdapter(l fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show in the pager; a null list makes
     * b() throw.
     */
    public void setEntities(List<VideoDetailFragmentsEntity> entities) {
        this.entities = entities;
        // Notifies the pager that the data set changed after the list is replaced.
        c();
    }

    // fragment shown on the given page
    @Override
    public Fragment a(int position) {
        return entities.get(position).getFragment();
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    // page count
    @Override
    public int b() {
        return entities.size();
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    // page title
    @Override
    public CharSequence c(int position) {
        return entities.get(position).getTitle();
    }

    public VideoDetailFragmentsEntity getEntity(int position) {
        return entities.get(position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
