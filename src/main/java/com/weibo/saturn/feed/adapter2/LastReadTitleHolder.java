/*
 * Shows a title string and, on every bind, attaches a click listener that posts a new
 * LastReadClickEvent on the shared EventBus.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.LastReadClickEvent;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class LastReadTitleHolder extends BaseViewHolder {
    private TextView titleView;

    public LastReadTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_title_text);

    }

    public void bindTitle(String title) {
        titleView.setText(title);
        // The event carries no data, so subscribers see every tap the same way whatever title is
        // shown.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastReadClickEvent data = new LastReadClickEvent();
                EventBus.getInstance().post(data);
            }
        });

    }

}
