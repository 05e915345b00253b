/*
 * Backs a view pager with one FeedListFragment page per channel, built from the container id of
 * the channel at that position and titled with its name. setChannels replaces the whole list.
 * getItemPosition always returns POSITION_NONE, so after each notifyDataSetChanged the pager drops
 * every page it holds and rebuilds them, and a new channel list never shows old fragments.
 */
package com.weibo.saturn.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.weibo.saturn.feed.FeedListFragment;
import com.weibo.saturn.feed.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    private List<ChannelItem> channels = new ArrayList<>();

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * show until the next call. A null argument throws from addAll after the old list has already
     * been cleared.
     */
    public void setChannels(ArrayList<ChannelItem> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    // fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return FeedListFragment.newInstance(channels.get(position).container_id);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // page count
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    public String getContainerId(int position) {
        return channels.get(position).container_id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
