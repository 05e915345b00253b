/*
 * Binds a topic row: title, description and a horizontal list of the topic's videos, drawn by
 * RecommendVideoBinder. Each bind builds its own list manager and adapter and attaches them with a
 * horizontal LinearLayoutManager. A click on the row logs a "playlist_enter" event with the topic
 * id and resets the data's index to 0. When the topic has videos, the click then opens the video
 * detail at the first one. The page type picks the row background and whether the bottom spacer
 * shows.
 */
package com.weibo.saturn.feed.view;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.RecommendVideoBinder;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题条目：标题、简介和横向视频列表，点击从第一个视频开始播放
 */
public class TopicViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView contentView;

    private RecyclerView recyclerView;
    private View bottomSpace;
    private String pageType;
    private View itemView;
    private NewFeedListAdapterManager adapterBuilder;
    private ApolloContext pageContext;

    public TopicViewHolder(View itemView, NewFeedListAdapterManager adapterBuilder, ApolloContext pageContext, String pageType) {
        super(itemView);
        this.itemView = itemView;
        this.pageContext = pageContext;
        this.pageType = pageType;
        this.adapterBuilder = adapterBuilder;
    }

    public void bind(final RecommendData data, final int position) {
        // Views are looked up on every bind, so the holder does not need them cached beforehand.
        bottomSpace = itemView.findViewById(R.id.bottom_spase);
        titleView = (TextView) itemView.findViewById(R.id.item_title_name);
        contentView = (TextView) itemView.findViewById(R.id.item_title_content);
        titleView.setText(data.getTopic_name());
        // An empty description clears the content view, so text from a previously bound item
        // does not remain.
        if (!TextUtils.isEmpty(data.getDescription())) {
            contentView.setText(data.getDescription());
        } else {
            contentView.setText("");
        }


        // A new manager and adapter per bind mean the nested list never holds videos from an
        // earlier topic.
        final ListManagerImpl listManager = new ListManagerImpl(pageContext);
        RecommendVideoBinder recommendBanner = new RecommendVideoBinder(data, this.pageContext);
        listManager.addDelegate(recommendBanner);

        // A null or empty video list leaves the nested adapter empty.
        if (data.getVideo_info_list() != null && data.getVideo_info_list().size() > 0) {
            listManager.getDefaultEditor().addAll(data.getVideo_info_list());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApolloApplication.getContext());
        layoutManager.setOrientation(android.support.v7.widget.RecyclerView.HORIZONTAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.id_recyclerview_horizontal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listManager.getAdapter());

        // The listener captures this bind's data and position; a later bind sets a new listener in
        // its place.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> eventParamsMap;
                eventParamsMap = new HashMap<String, String>();
                // The topic id is sent under the key "listID".
                eventParamsMap.put("listID", data.getTopic_id());
                EventLogger.logEventWithParams("playlist_enter", eventParamsMap);
                System.out.println("zhangsan" + data.getTopic_name() + position);
                // Index 0 matches the get(0) entry opened below, so the data and the opened video
                // point to the same item.
                data.setIndex(0);
                // The detail screen opens only when the video list has at least one entry.
                if (data.getVideo_info_list() != null && !data.getVideo_info_list().isEmpty()) {
                    VideoActionUtils.openVideoDetail(pageContext, data.getVideo_info_list().get(0), data, false);
                }
                // Reported on every click, including when the list is empty and no detail screen
                // opens.
                AnalyticsReporter.onEvent("play_video");
            }
        });

        // pageType must not be null. "discovery" and "topic" get a white background with no
        // spacer, and other types get new_bg3 with the spacer shown.
        if (pageType.equals("discovery") || pageType.equals("topic")) {
            itemView.setBackgroundColor(Color.WHITE);
            bottomSpace.setVisibility(View.GONE);
        } else {
            itemView.setBackgroundColor(ApolloApplication.getContext().getResources().getColor(R.color.new_bg3));
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }
}
