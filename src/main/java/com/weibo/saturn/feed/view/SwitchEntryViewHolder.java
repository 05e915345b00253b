/*
 * Renders a feed header row with a title and two tabs, highlighting the tab that matches the
 * entry's type. Tapping a tab asks the shared UserFeedListAdapterManager to switch type. The
 * holder does not move the highlight itself on a tap; it changes only when bind runs again with an
 * entry of the other type.
 */
package com.weibo.saturn.feed.view;

import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.UserFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.SwitchEntry;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class SwitchEntryViewHolder extends BaseViewHolder {
    private TextView title;
    private View titleDivider;
    private TextView tabNew;
    private TextView tabHot;
    private UserFeedListAdapterManager tabSwitcher;

    public SwitchEntryViewHolder(View itemView, UserFeedListAdapterManager tabSwitcher) {
        super(itemView);
        this.tabSwitcher = tabSwitcher;
        title = (TextView) itemView.findViewById(R.id.title);
        titleDivider = itemView.findViewById(R.id.title_sp);
        tabNew = (TextView) itemView.findViewById(R.id.tab_new);
        tabHot = (TextView) itemView.findViewById(R.id.tab_hot);
    }

    public void bind(SwitchEntry switchEntry) {
        titleDivider.setVisibility(View.GONE);
        title.setText(switchEntry.getTitle());
        // Only defaultType highlights the first tab; any other type, not just fallbackType,
        // highlights the second.
        if (switchEntry.getType() == UserFeedListAdapterManager.defaultType) {
            tabNew.setBackground(ApolloApplication.getContext().getResources().getDrawable(R.drawable.comment_selected_bg));
            tabHot.setBackground(null);
        } else {
            tabNew.setBackground(null);
            tabHot.setBackground(ApolloApplication.getContext().getResources().getDrawable(R.drawable.comment_selected_bg));
        }

        // Listeners are set again on each bind; they capture only tabSwitcher, which the
        // constructor sets once.
        tabNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSwitcher.setType(UserFeedListAdapterManager.defaultType);
            }
        });

        tabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSwitcher.setType(UserFeedListAdapterManager.fallbackType);
            }
        });
    }
}
