/*
 * Base RecyclerView adapter that routes all binding through one final method, so item click
 * handling is set up before the subclass binds its data. The framework bind, attach and detach
 * callbacks cast each holder to BaseViewHolder and pass it to bindItem, attachViewHolder and
 * detachViewHolder. bindItem installs or clears the click and long-click handlers on the item
 * view, then calls the subclass's BaseViewHolder overload of onBindViewHolder. The listener set
 * through setListener is read on every later bind.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class PullRefreshAdapter extends RecyclerView.Adapter {
    protected OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter produces must be a BaseViewHolder, or this cast throws
        // ClassCastException.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((BaseViewHolder) holder);
    }

    /**
     * Final so subclasses cannot skip the handler setup. The inner onBindViewHolder call resolves
     * to the abstract BaseViewHolder overload because of the holder's static type.
     */
    public final void bindItem(BaseViewHolder holder, final int position){
        // Click listeners are set only when a listener exists and the item is clickable. The
        // subclass bind runs in every case.
        if (listener != null && isItemClickable(position)){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time; the external listener fires before
                    // the adapter's own overridable hook.
                    listener.onItemClick(position);
                    onItemClick(position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position);
                    onItemLongClick(position);
                    // Returning true consumes the long press, so the view does not also report a
                    // click for it.
                    return true;
                }
            });
        } else {
            // Clearing matters because a recycled item view may still carry handlers from an
            // earlier clickable bind.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        onBindViewHolder(holder, position);
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected boolean isItemClickable(int position){
        return true;
    }

    public void onItemClick(int position){

    }

    public void onItemLongClick(int position){

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void attachViewHolder(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void detachViewHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public void onItemAttached(int indexInAdapter) {
    }

    public void onItemDetached(int indexInAdapter) {
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
