/*
 * Binds one album row of the recommendation feed: a title, a total count and a horizontally
 * scrolling list of videos. The constructor builds one horizontal LinearLayoutManager and one
 * VideoListAdapter for each holder, and bind feeds them a RecommendData item. bind restores the
 * list's scroll from the lastPosition and lastOffset fields stored on that item, and keeps those
 * fields updated as the user scrolls. Tapping a video opens its detail page and reports a
 * play_video event.
 */
package com.weibo.saturn.feed.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.account.adapter.VideoListAdapter;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.VideoActionUtils;

/**
 * 专辑
 */

public class AlbumViewHolder extends BaseViewHolder {

    private TextView albumTitle;
    private TextView albumCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoListAdapter adapter;

    /**
     * Passed on to VideoActionUtils when a video in the inner list is tapped.
     */
    private ApolloContext presenter;


    public AlbumViewHolder(View itemView,ApolloContext presenter) {
        super(itemView);
        this.presenter = presenter;
        albumTitle = (TextView) itemView.findViewById(R.id.album_title);
        albumCount = (TextView) itemView.findViewById(R.id.album_count);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.id_recyclerview_horizontal);
        // This layout manager is reused across binds, so the scroll listener set in bind always
        // reads the children of whichever album is currently shown.
        layoutManager = new LinearLayoutManager(ApolloApplication.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(ApolloApplication.getContext());

    }


    public void bind(final RecommendData data, final int position) {
        albumTitle.setText(data.getPlaylist_name());
        // Concatenating with an empty string makes the CharSequence overload of setText get
        // called.
        albumCount.setText(data.getTotal_count() + "");
        // When the list is null the adapter is given no new data for this album.
        if (data.getVideo_info_list() != null){
            adapter.setData(data.getVideo_info_list());
        }
        recyclerView.setAdapter(adapter);
        // setOnScrollListener holds a single listener, so each rebind replaces the previous one
        // and scroll state is written only to the newly bound data.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // remember the horizontal scroll position so it can be restored on rebind
                View topView = layoutManager.getChildAt(0);
                // With no laid-out child, for example an empty list, nothing is saved.
                if (topView == null) return;
                // The first child's left edge is zero or negative once it is partly scrolled off,
                // e.g. -40 when 40 pixels are hidden; scrollToPositionWithOffset takes that same
                // value back.
                data.lastOffset = topView.getLeft();
                data.lastPosition = layoutManager.getPosition(topView);
            }
        });

        // Restores the position the listener saved, so a row left at item 5 with offset -40
        // reopens at that spot after the holder is recycled.
        layoutManager.scrollToPositionWithOffset(data.lastPosition, data.lastOffset);
        adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int p) {
                // Looks up the tapped video by its adapter position p.
                VideoActionUtils.openVideoDetailWithFlag( presenter, adapter.getItem(p),false);


                AnalyticsReporter.onEvent("play_video");
            }
        });

    }


}
