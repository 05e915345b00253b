package com.weibo.saturn.relation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.p;
import android.view.ViewGroup;

import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.relation.page.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager that creates one channel fragment per channel item, keyed by its container id.
 */
public class ChannelPagerAdapter extends p {
    private List<ChannelItem> channels;

    public ChannelPagerAdapter(l fm) {
        super(fm);
        channels = new ArrayList<>();
    }

    /**
     * Copies into the owned list and then signals the pager that data changed, so page count and
     * titles refresh.
     */
    public void setChannels(ArrayList<ChannelItem> channels){
        this.channels.clear();
        this.channels.addAll(channels);
        c();
    }

    @Override
    public Fragment a(int position) {
        // A new fragment is built per request; the false flag is passed straight to the factory.
        return ChannelFragment.newInstance(channels.get(position).container_id, false);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    @Override
    public int b() {
        return channels.size();
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }

    @Override
    public CharSequence c(int position) {
        return channels.get(position).name;
    }

    /**
     * Throws when the index is outside the current channel list.
     */
    public String getContainerId(int i){
        return channels.get(i).container_id;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
