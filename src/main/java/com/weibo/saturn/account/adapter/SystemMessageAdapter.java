/*
 * Shows a flat pull-to-refresh list of system messages, all in one row type. setMessages replaces
 * the list and addMessages appends to it, and each redraws the whole list. Every row reuses the
 * layout and holder of the message header row. Each row is bound with a zero count, and its
 * margins and dot marker are then removed.
 */
package com.weibo.saturn.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.datasource.SystemMessage;
import com.weibo.saturn.account.viewholder.SystemMessageHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class SystemMessageAdapter extends PullRefreshAdapter {
    private ArrayList<SystemMessage> messages = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void setMessages(ArrayList<SystemMessage> systemMessages){
        // systemMessages must not be null here, unlike in addMessages, which ignores null input.
        messages.clear();
        messages.addAll(systemMessages);
        notifyDataSetChanged();
    }

    public void addMessages(ArrayList<SystemMessage> systemMessages){
        // Null or empty input returns early, so no redraw happens.
        if(systemMessages == null||systemMessages.isEmpty()){
            return;
        }

        messages.addAll(systemMessages);
        notifyDataSetChanged();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_system_main_message, parent, false);
        return new SystemMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final SystemMessage data = messages.get(position);
        SystemMessageHolder messageHolder = (SystemMessageHolder) holder;
        // Passing 0 leaves the dot text empty, and removeMargins then hides that view and zeroes
        // the root's vertical margins.
        messageHolder.bind(data, 0);
        messageHolder.removeMargins();

    }

}
