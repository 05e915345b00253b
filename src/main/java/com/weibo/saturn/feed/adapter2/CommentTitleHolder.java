/*
 * Holds the title TextView of a comment title row and shows a string in it; when built as
 * clickable, tapping the title posts a StringHolder carrying that string on the shared EventBus.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.view.StringHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentTitleHolder extends BaseViewHolder {
    private TextView titleView;
    private boolean clickable;

    public CommentTitleHolder(View itemView, boolean clickable) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_title_text);
        this.clickable = clickable;
    }

    /**
     * Leaves clickable at its default of false, so holders built this way never get a click
     * listener.
     */
    public CommentTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_title_text);
    }

    public void bindTitle(final String title) {
        titleView.setText(title);
        if (clickable) {
            // The listener captures the bound title, so a tap posts the text that this bind set.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringHolder data = new StringHolder(title);
                    EventBus.getInstance().post(data);
                }
            });
        }
    }

}
