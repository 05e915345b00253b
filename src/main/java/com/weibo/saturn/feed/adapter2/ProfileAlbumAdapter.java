/*
 * Claims feed items of type "playlist" and shows them with the profile-with-album layout in a
 * RecommendUserViewHolder. The holder is built with the feed's NewFeedListAdapterManager, the
 * inherited host and the source tag given at construction, and each bind passes the RecommendData
 * and its position straight to it. The protected hooks let subclasses change matching, layout or
 * binding, but onBindViewHolder's cast needs a RecommendUserViewHolder back from createHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.RecommendUserViewHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class ProfileAlbumAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {

    private NewFeedListAdapterManager dataManager;
    /**
     * Passed unchanged into every holder this delegate creates.
     */
    private String sourceTag;

    @Override
    protected void onBindViewHolder(RecommendData object, BaseViewHolder holder, int position) {
        bindAlbum(object, (RecommendUserViewHolder) holder, position);
    }

    @Override
    protected boolean isForViewType(RecommendData object, int position) {
        return isPlaylist(object, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public ProfileAlbumAdapter(NewFeedListAdapterManager dataManager,
                               String sTag) {
        super();
        this.dataManager = dataManager;
        this.sourceTag = sTag;
    }

    protected boolean isPlaylist(RecommendData items, int position) {
        // Case-sensitive exact match; a null type would throw a NullPointerException here rather
        // than simply reject the item.
        return items.getType().equals("playlist");
    }

    protected RecommendUserViewHolder createHolder(ViewGroup parent) {
        // Inflating from the parent's context keeps the row under the hosting screen's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_vlog_recommend_profile_with_album_item, parent, false);
        RecommendUserViewHolder holder = new RecommendUserViewHolder(view, dataManager, host, sourceTag);
        return holder;
    }

    protected void bindAlbum(RecommendData recommendData, RecommendUserViewHolder holder, int position) {
        holder.bind(recommendData, position);
    }
}
