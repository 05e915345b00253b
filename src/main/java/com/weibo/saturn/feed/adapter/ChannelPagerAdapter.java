package com.weibo.saturn.feed.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.p;
import android.view.ViewGroup;

import com.weibo.saturn.feed.FeedListFragment;
import com.weibo.saturn.feed.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the channel list; each page builds a new feed fragment from its channel's container
 * id.
 */
public class ChannelPagerAdapter extends p {
    private List<ChannelItem> channels = new ArrayList<>();

    public ChannelPagerAdapter(l fm) {
        super(fm);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * input throws from addAll.
     */
    public void setChannels(ArrayList<ChannelItem> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        // Notifies the pager that the data set changed after the list is replaced.
        c();
    }

    // fragment shown on the given page
    @Override
    public Fragment a(int position) {
        // A new fragment is created each time the pager asks for this position.
        return FeedListFragment.newInstance(channels.get(position).container_id);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    // page count
    @Override
    public int b() {
        return channels.size();
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    // page title
    @Override
    public CharSequence c(int position) {
        return channels.get(position).name;
    }

    public String getContainerId(int position) {
        return channels.get(position).container_id;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
