/*
 * Feeds a pull-to-refresh list of video messages that may be topped by a single system-message
 * header row. setHeader supplies the header and a count object, and setVideos or addVideos supply
 * the videos. While a header is set, getItemCount, getItemViewType and onBindViewHolder all shift
 * positions by one. View type 0 inflates a video message row and any other type inflates a system
 * message row. messageCount must be set before any row binds, because every bind reads a count
 * from it.
 */
package com.weibo.saturn.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.datasource.MessageCountResult;
import com.weibo.saturn.account.datasource.SystemMessage;
import com.weibo.saturn.account.datasource.VideoMessage;
import com.weibo.saturn.account.viewholder.MessageViewHolder;
import com.weibo.saturn.account.viewholder.SystemMessageHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class MessageAdapter extends PullRefreshAdapter {
    /**
     * When non-null, row 0 is the header; hasHeader and every position calculation test this
     * field.
     */
    private SystemMessage systemMessage;
    private MessageCountResult messageCount;

    private ArrayList<VideoMessage> videoMessages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Unlike setVideos and addVideos, this does not call notifyDataSetChanged.
     */
    public void setHeader(SystemMessage message, MessageCountResult count) {
        systemMessage = message;
        messageCount = count;
    }

    public void setVideos(ArrayList<VideoMessage> messages) {
        // A null list empties the adapter instead of keeping the old rows.
        videoMessages.clear();
        if (messages != null) {
            videoMessages.addAll(messages);
        }

        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return systemMessage != null;
    }

    public void addVideos(ArrayList<VideoMessage> messages) {
        if (messages == null) {
            return;
        }
        videoMessages.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: a header and three videos give four rows.
        return videoMessages.size() + (systemMessage == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if(systemMessage == null){
            return 0;
        }

        // Row 0 gets type 1, so createHolder builds a system message row for it; other rows take
        // the parent's type, and createHolder treats only 0 as a video row.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(viewType == 0){
            View view = inflater.inflate(R.layout.item_video_message, parent, false);
            holder = new MessageViewHolder(view);
        }else{
            View view = inflater.inflate(R.layout.item_system_main_message, parent, false);
            holder = new SystemMessageHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Video rows pass the video index both as the item and as the position to bind; with a
        // header present that index is position minus one, so position 2 binds
        // videoMessages.get(1) with index 1.
        if(systemMessage == null) {
            ((MessageViewHolder)holder).bind(videoMessages.get(position), position, messageCount.count);
        }else{
            // The header row passes syscount, which SystemMessageHolder turns into a dot marker
            // when it is above zero.
            if(position == 0){
                ((SystemMessageHolder)holder).bind(systemMessage, messageCount.syscount);
            }else {
                ((MessageViewHolder)holder).bind(videoMessages.get(position - 1), position - 1, messageCount.count);
            }
        }

    }



}
