/*
 * Supplies list rows for RecommendData items whose type is "playlist". The delegate claims such
 * items, inflates the album row layout into an AlbumViewHolder that also receives the delegate's
 * host, and passes each item and its position to that holder's bind. Creation, binding and
 * matching each go through a protected hook that a subclass can override.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.AlbumViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class AlbumRecommendAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createAlbumViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(RecommendData data, BaseViewHolder holder, int position) {
        // The cast holds only because createAlbumViewHolder returns AlbumViewHolder instances, so
        // an override of that hook must keep returning that type.
        bindAlbumRecommend(data, (AlbumViewHolder) holder, position);
    }

    @Override
    protected boolean isForViewType(RecommendData data, int position) {
        return isPlaylist(data, position);
    }

    protected boolean isPlaylist(RecommendData data, int position) {
        // Calls equals on the result of getType, so an item with a null type throws instead of
        // being skipped; the match is case-sensitive.
        return data.getType().equals("playlist");
    }

    protected AlbumViewHolder createAlbumViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(ApolloApplication.getContext())
                .inflate(R.layout.item_album_recommend_layout, parent, false);
        return new AlbumViewHolder(rootView, host);
    }

    protected void bindAlbumRecommend(RecommendData data, AlbumViewHolder holder, int position) {
        holder.bind(data, position);
    }

}
