/*
 * View holder for a row with one close image; tapping the image asks the shared
 * CommentAdapterManager to refresh replies, but only once bindClickListener has been called.
 */
package com.weibo.saturn.feed.view;

import android.view.View;
import android.widget.ImageView;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CloseButtonHolder extends BaseViewHolder {
    private CommentAdapterManager presenter;
    private ImageView closeButton;

    public CloseButtonHolder(View itemView, CommentAdapterManager presenter) {
        super(itemView);
        this.presenter = presenter;
        closeButton = (ImageView) itemView.findViewById(R.id.close_button);
    }

    /**
     * Must be called after construction before taps do anything; each call replaces any earlier
     * listener rather than adding a second one.
     */
    public void bindClickListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshReplies();
            }
        });
    }
}
