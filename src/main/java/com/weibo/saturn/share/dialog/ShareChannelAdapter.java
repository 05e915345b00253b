/*
 * RecyclerView adapter for one row of share actions. It creates one ShareDialogItemView per item
 * with 8dp side margins and binds each ShareAction with the row's click listener. A tap notifies
 * the listener first and then runs the action itself. Only one view type exists, so viewType is
 * ignored.
 */
package com.weibo.saturn.share.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.share.action.ShareAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享频道
 */
public class ShareChannelAdapter extends RecyclerView.Adapter {

    private List<ShareAction> items = new ArrayList<>();

    private OnShareItemClickListener listener;

    public interface OnShareItemClickListener {
        void onItemClick(View view, ShareAction item);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ShareItemViewHolder.
        bindItemViewHolder((ShareItemViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /** 设置item数据 **/
    public void setItems(List<ShareAction> items) {
        // Replaces the list reference without notifying the adapter. ShareDialog calls
        // notifyDataSetChanged itself after setting items.
        this.items = items;
    }

    public ShareItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ShareDialogItemView widget = new ShareDialogItemView(parent.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8dp on each side gives 16dp between neighbouring items.
        lp.rightMargin = DisplayUtils.dpToPx(8f);
        lp.leftMargin = DisplayUtils.dpToPx(8f);
        widget.setLayoutParams(lp);
        return new ShareItemViewHolder(widget);
    }

    public void bindItemViewHolder(ShareItemViewHolder viewholder, int position) {
        // The holder's itemView is non-null for holders built by createItemViewHolder.
        if(viewholder.itemView == null)
            return;
        ShareAction item = items.get(position);
        viewholder.bind(listener, item);
    }

    @Override public int getItemCount() {
        // A null list from setItems counts as empty instead of throwing.
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(OnShareItemClickListener listener) {
        this.listener = listener;
    }


    public static class ShareItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private OnShareItemClickListener listener;
        private ShareAction item;

        private ShareDialogItemView view;

        public ShareItemViewHolder(View itemView) {
            super(itemView);
            this.view = (ShareDialogItemView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener runs before the action. ShareDialog's listener dismisses the dialog, so
            // the dialog is closing when execute runs.
            if(listener != null) {
                listener.onItemClick(v,item);
            }
            // Runs even when no listener is set. The holder must have been bound first so that
            // item is set.
            item.execute();
        }

        /**
         * Called again on each rebind, so a recycled holder always acts on its current item.
         */
        public void bind(OnShareItemClickListener listener, ShareAction item) {
            this.listener = listener;
            this.item = item;
            view.bind(item);
        }
    }

}
