/*
 * Shows the go_to_topic entry of a link map as its label and makes the whole row clickable. A tap
 * logs a playlist_more event and opens the feed fragment with type topic on the main container
 * activity.
 */
package com.weibo.saturn.feed.adapter2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.Map;

public class MoreButtonHolder extends BaseViewHolder {
    private TextView titleView;
    private View rootView;

    public MoreButtonHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_title_text);
        rootView = itemView;
    }

    public void bindLink(Map<String, String> link) {
        // A missing go_to_topic key gives null from Map.get, which the TextView shows as empty
        // text; a null map would throw here.
        titleView.setText(link.get("go_to_topic"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent("playlist_more");

                Bundle bundle = new Bundle();
                bundle.putString("type", "topic");
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, bundle);
            }
        });
    }
}
