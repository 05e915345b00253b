/*
 * Lists another user's profile posts in a pull-to-refresh list with one row type. setProfiles
 * replaces the posts and addProfiles appends to them, and both redraw the whole list. Each row
 * holder receives the ApolloContext and this adapter, and onBindViewHolder hands it the post found
 * by getProfile.
 */
package com.weibo.saturn.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.datasource.OtherProfile;
import com.weibo.saturn.account.viewholder.OtherProfileHolder;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class OtherProfileAdapter extends PullRefreshAdapter {
    private ApolloContext host;

    private ArrayList<OtherProfile> profiles;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public OtherProfileAdapter(ApolloContext host) {
        this.host = host;
        profiles = new ArrayList<>();
    }

    /**
     * items must not be null, since addAll throws on a null collection; the same holds for
     * addProfiles.
     */
    public void setProfiles(ArrayList<OtherProfile> items) {
        profiles.clear();
        profiles.addAll(items);
        notifyDataSetChanged();
    }

    public void addProfiles(ArrayList<OtherProfile> items) {
        profiles.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        ((OtherProfileHolder)holder).bind(getProfile(position), position);
    }

    /**
     * The same layout and holder are used whatever viewType is passed.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_person_profile, parent, false);
        return new OtherProfileHolder(view, host, this);
    }

    @Override
    public int getItemCount() {
        return profiles == null ? 0 : (profiles.isEmpty() ? 0 : profiles.size());
    }

    /**
     * For a position outside 0 to getItemCount() minus one this returns null instead of throwing.
     */
    public OtherProfile getProfile(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return profiles.get(position);
    }
}
