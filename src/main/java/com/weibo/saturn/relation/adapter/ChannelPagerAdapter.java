/*
 * Turns a list of channels into pager pages. Each page is a RecommendUserFragment for the
 * channel's container id, titled with the channel's name. setChannels replaces the list and
 * notifies the pager. Because getItemPosition always answers POSITION_NONE, each notify makes the
 * pager drop and rebuild its current pages. FragmentPagerAdapter uses getItemId as the key of the
 * fragments it keeps.
 */
package com.weibo.saturn.relation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.weibo.saturn.feed.model.ChannelItem;
import com.weibo.saturn.relation.page.RecommendUserFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private List<ChannelItem> channels;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        channels = new ArrayList<>();
    }

    public void setChannels(ArrayList<ChannelItem> channels){
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when it finds no fragment already stored under
        // getItemId's key for this position.
        return RecommendUserFragment.newInstance(channels.get(position).container_id, false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // This marks every existing page as gone, so a channel change never leaves an old fragment
        // in a slot.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // Two channels with equal container ids, or ids whose hashes collide, give the same key.
        // They then share one stored fragment.
        return channels.get(position).container_id.hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }

    public String getContainerId(int i){
        return channels.get(i).container_id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
