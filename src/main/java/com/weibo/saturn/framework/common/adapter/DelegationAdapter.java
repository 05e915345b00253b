/*
 * RecyclerView adapter that keeps items in a multimap keyed by section name and hands every
 * per-row callback to an AdapterDelegatesManager. A position indexes the multimap's values() list,
 * which spans all sections in the multimap's iteration order, and getItemCount is the total entry
 * count. The manager picks the view type as the first registered delegate whose declared item
 * class and isForViewType accept the item. Bind, recycle and attach callbacks then find the
 * delegate again from the holder's view type.
 */
package com.weibo.saturn.framework.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.common.collect.LinkedListMultimap;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.List;

/**
 * @param <T>  The adapter items data type.
 */
public class DelegationAdapter<T> extends PullRefreshAdapter {
    /**
     * Maps a section name to its items; the lists returned by get are live views, and
     * ListManagerImpl's editors change them in place.
     */
    protected LinkedListMultimap<String, T> items;
    protected AdapterDelegatesManager<T, BaseViewHolder> delegates;

    /**
     * Package-private: ListManagerImpl builds it and keeps the same manager to register delegates
     * into.
     */
    DelegationAdapter(@NonNull AdapterDelegatesManager<T, BaseViewHolder> delegates) {
        items = LinkedListMultimap.create();
        if (delegates == null) {
            throw new NullPointerException("AdapterDelegatesManager is null");
        } else {
            this.delegates = delegates;
        }
    }


    public BaseViewHolder createDelegateViewHolder(ViewGroup parent, int viewType) {
        return delegates.onCreateViewHolder(parent, viewType);
    }

    List<?> getItems(String sectionName) {
        if ("Default".equals(sectionName))
            return items.get(sectionName);
        return items.get(sectionName);
    }

    /** The item at an adapter position, across all sections. */
    public T getItem(int position) {
        return items.values().get(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The delegate is found from holder.getItemViewType(), so this relies on the holder having
        // been created for the type that getItemViewType returned for this position.
        delegates.onBindViewHolder(items.values().get(position), holder, position);
    }

    @Override
    public void onItemAttached(int indexInAdapter) {
        super.onItemAttached(indexInAdapter);
        // Computes the view type again to find the delegate, so an item that no delegate accepts
        // throws NullPointerException here as well.
        delegates.notifyItemAttached(items.values().get(indexInAdapter), indexInAdapter);
    }

    @Override
    public void onItemDetached(int indexInAdapter) {
        super.onItemDetached(indexInAdapter);
        delegates.notifyItemDetached(items.values().get(indexInAdapter), indexInAdapter);
    }

    @Override
    public int getItemViewType(int position) {
        return delegates.getItemViewType(items.values().get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDelegateViewHolder(parent, viewType);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // The cast holds because every holder here comes from a delegate whose holder type extends
        // BaseViewHolder.
        return handleFailedToRecycle((BaseViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachViewHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder((BaseViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseViewHolder) holder);
    }

    public void recycleViewHolder(@NonNull BaseViewHolder holder) {
        delegates.onViewRecycled(holder);
    }

    public boolean handleFailedToRecycle(@NonNull BaseViewHolder holder) {
        return delegates.onFailedToRecycle(holder);
    }

    @Override
    public void attachViewHolder(@NonNull BaseViewHolder holder) {
        delegates.onViewAttached(holder);
    }

    @Override
    public void detachViewHolder(@NonNull BaseViewHolder holder) {
        delegates.onViewDetached(holder);
    }

}
