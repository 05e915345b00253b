/*
 * Turns a list of VideoDetailFragmentsEntity objects into pager pages, each entity giving its page
 * fragment and title. This pager keeps the default getItemPosition. So after setEntities it keeps
 * the fragments it already holds at their positions and calls getItem only for positions it has no
 * fragment for yet. Any position outside the list throws from List.get in getItem, getPageTitle
 * and getEntity.
 */
package com.weibo.saturn.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.weibo.saturn.feed.model.VideoDetailFragmentsEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailPagerAdapter extends FragmentStatePagerAdapter {
    private List<VideoDetailFragmentsEntity> entities = new ArrayList<>();

    public VideoDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show in the pager; a null list makes
     * getCount() throw.
     */
    public void setEntities(List<VideoDetailFragmentsEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        // The pager receives whatever the entity's getFragment returns for this position.
        return entities.get(position).getFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // page count
    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return entities.get(position).getTitle();
    }

    /**
     * Gives callers the entity behind a page, from the same list the pages and titles are read
     * from.
     */
    public VideoDetailFragmentsEntity getEntity(int position) {
        return entities.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
