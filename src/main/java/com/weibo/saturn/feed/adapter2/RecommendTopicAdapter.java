/*
 * Claims RecommendData items whose type is exactly "topic" and shows them in TopicViewHolder rows.
 * isForViewType delegates to isTopicData, creation inflates the recommend video list item layout
 * from the parent's context, and binding forwards the item and its position. The presenter, host
 * and source string are fixed for each holder when it is created.
 */
package com.weibo.saturn.feed.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.TopicViewHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class RecommendTopicAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {
    private NewFeedListAdapterManager presenter;
    private String source;

    public RecommendTopicAdapter(NewFeedListAdapterManager mAdapter, String type) {
        super();
        this.presenter = mAdapter;
        this.source = type;

    }

    @Override
    protected boolean isForViewType(RecommendData data, int viewType) {
        return this.isTopicData(data, viewType);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createTopicHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(RecommendData data, BaseViewHolder vh, int position) {
        this.bindTopicHolder(data, (TopicViewHolder) vh, position);
    }

    protected boolean isTopicData(RecommendData data, int viewType) {
        // TextUtils.isEmpty treats null as empty, so items with a null or blank type are rejected
        // before equals could be called on null.
        if (TextUtils.isEmpty(data.getType())) {
            return false;
        }

        // The comparison is exact and case-sensitive, so "Topic" does not match; viewType plays no
        // part in the decision.
        return data.getType().equals("topic");
    }


    protected TopicViewHolder createTopicHolder(ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_vlog_recommend_videolist_item, parent, false);
        return new TopicViewHolder(item, presenter, host, source);
    }

    protected void bindTopicHolder(RecommendData topic, TopicViewHolder viewholder, int position) {
        viewholder.bind(topic, position);
    }

}
