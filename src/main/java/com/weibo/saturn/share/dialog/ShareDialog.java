/*
 * Bottom share sheet made of stacked horizontal rows, one per SharePanel. The constructor builds
 * every row through initChannels before setting the content view. Each row gets its own
 * ShareChannelAdapter with this dialog as click listener. Tapping any item dismisses the sheet
 * while the item's action runs from the view holder. The cancel button also dismisses.
 */
package com.weibo.saturn.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.share.SharePanel;
import com.weibo.saturn.share.action.ShareAction;

import java.util.ArrayList;

/**
 * 分享弹窗
 */
@SuppressWarnings("unused")
public class ShareDialog implements ShareChannelAdapter.OnShareItemClickListener {


    private LinearLayout container;
    private TextView titleView;
    private TextView cancelView;
    private ShareDialogWindow dialog;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    private ShareDialogListener listener;
    private Context context;

    private ArrayList<SharePanel> channels;
    private boolean showTitle;

    /**
     * channels must not be null, since initChannels iterates it directly.
     */
    public ShareDialog(Context context, ArrayList<SharePanel> channels, boolean showTitle) {
        this.context = context;
        dialog = new ShareDialogWindow(context, R.style.ShareDialogTheme);
        inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(R.layout.share_dialog, null);
        container = (LinearLayout) rootView.findViewById(R.id.container_group);
        titleView = (TextView) rootView.findViewById(R.id.share_title);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        this.channels = channels;
        this.showTitle = showTitle;
        initChannels();
        dialog.setContentView(rootView);
    }

    /**
     * 初始化Channels
     */
    private void initChannels() {
        for (SharePanel channel : channels) {

            // Adds a 0.5dp divider once the container already has a child. Starting from an empty
            // container, three panels give row, divider, row, divider, row, which is five
            // children.
            if (container.getChildCount() > 0) {
                View separatorView = new View(context);
                separatorView.setBackgroundColor(context.getResources().getColor(R.color.weibodialog_background_white_color));
                container.addView(separatorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(0.5f)));
            }

            // Each panel gets its own RecyclerView, horizontal LinearLayoutManager and adapter, so
            // rows scroll independently.
            View v = inflater.inflate(R.layout.share_channel_item_layout, null);
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.share_channel_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            ShareChannelAdapter adapter = new ShareChannelAdapter();
            adapter.setItems(channel.items);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Needed because setItems does not notify the adapter itself.
            adapter.notifyDataSetChanged();
            container.addView(v);
        }
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });
    }


    public interface ShareDialogListener {

    }

    public ShareDialogWindow show() {
        dialog.display();
        return dialog;
    }

    public ShareDialogWindow dismiss() {
        dialog.dismiss();
        return dialog;
    }


    /**
     * Closes the sheet on any item tap. The share itself is started by ShareAction.execute in the
     * view holder, not here.
     */
    @Override public void onItemClick(View view, ShareAction item) {
        ShareDialogListener listener = this.listener;
        this.dismiss();
    }


    public static class ShareDialogWindow extends Dialog {
        private Context context;

        private ShareDialogWindow(Context context, int themeReSourceID) {
            super(context, themeReSourceID);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Sizes the window to the full screen width in pixels and anchors it to the bottom
            // when it is first created.
            wl.width = context.getResources().getDisplayMetrics().widthPixels;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }

        public void display() {
            // Touch outside dismisses the sheet.
            setCanceledOnTouchOutside(true);
            show();
        }


    }
}
