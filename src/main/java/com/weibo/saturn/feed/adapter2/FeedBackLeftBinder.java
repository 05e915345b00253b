/*
 * Renders feedback entries whose getFrom() is 1 with the item_feed_back layout, and sets the
 * introduce text from the entry's prepared spanned text with a link-aware movement method.
 */
package com.weibo.saturn.feed.adapter2;

import android.widget.ImageView;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.FeedBackData;
import com.weibo.saturn.feed.view.CustomTextView;
import com.weibo.saturn.feed.view.LinkTouchMovementMethod;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;

public class FeedBackLeftBinder extends LayoutAdapterDelegate<FeedBackData> {


    private NewFeedListAdapterManager presenter;
    private ImageView avatarView;
    private CustomTextView contentView;

    public FeedBackLeftBinder(NewFeedListAdapterManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feed_back;
    }

    @Override
    protected boolean isForViewType(FeedBackData data, int position) {
        // Selects only entries whose from value is 1; entries with 0 are claimed by
        // FeedBackRightBinder, and any other value matches neither of the two binders.
        return data.getFrom() == 1;
    }


    @Override
    protected void onBindViewHolder(FeedBackData data, CommonViewHolder holder, int position) {

        avatarView = (ImageView) holder.findView(R.id.avatar_left);

        contentView = (CustomTextView) holder.findView(R.id.introduce);
        // The movement method must be set so that taps on link spans in the text reach their click
        // handlers.
        contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        contentView.setText(data.decTextSapnned);

    }
}
