/*
 * Header row above a comment list that shows an optional separator, a total-count title and two
 * tabs whose highlight follows the bound Comment's tab type. Tapping a tab only hands the matching
 * type string to the shared CommentAdapterManager, which performs the switch. Each bind redraws
 * the row from that Comment.
 */
package com.weibo.saturn.feed.view;

import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentTabHolder extends BaseViewHolder {
    private CommentAdapterManager presenter;
    private TextView titleView;
    private View separatorView;

    private TextView newTab;
    private TextView hotTab;

    public CommentTabHolder(View itemView, CommentAdapterManager presenter) {
        super(itemView);
        this.presenter = presenter;
        titleView = (TextView) itemView.findViewById(R.id.title);
        separatorView = itemView.findViewById(R.id.title_sp);

        newTab = (TextView) itemView.findViewById(R.id.tab_new);
        hotTab = (TextView) itemView.findViewById(R.id.tab_hot);
    }

    public void bind(final Comment comment) {
        if (comment.isShowSp()) {
            separatorView.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
        }
        // A zero total leaves the title text as it already was; for a total of 12 the title
        // becomes "12条评论".
        if (comment.getTotal_number() != 0) {
            titleView.setText(comment.getTotal_number() + "条评论");
        }
        // Only the exact string "comment_new" highlights the new tab, and any other value,
        // including "comment_hot", highlights the hot tab. A null tab type throws here.
        if (comment.getTabType().equals("comment_new")) {
            newTab.setBackground(ApolloApplication.getContext().getResources().getDrawable(R.drawable.comment_selected_bg));
            hotTab.setBackground(null);
        } else {
            newTab.setBackground(null);
            hotTab.setBackground(ApolloApplication.getContext().getResources().getDrawable(R.drawable.comment_selected_bg));
        }
        // Listeners are set again on every bind. They report the chosen type without changing the
        // highlight themselves.
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setType("comment_new");
            }
        });
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setType("comment_hot");
            }
        });
    }
}
