package com.weibo.saturn.framework.common.adapter;

import android.view.ViewGroup;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

/**
 * Creates and binds the ViewHolder for one kind of item.
 *
 * @param <T>  The adapter items data type.
 * @param <VH> The adapter item's ViewHolder class.
 */
public abstract class AdapterDelegate<T, VH extends BaseViewHolder> {
    protected ApolloContext host;

    /**
     * Default matches every item, so a delegate that does not override this claims all items that
     * pass the type check in the manager.
     */
    protected boolean isForViewType(T t, int indexInAdapter) {
        return true;
    }

    protected abstract void onBindViewHolder(T t, VH vh, int indexInAdapter);

    protected abstract VH onCreateViewHolder(ViewGroup viewGroup);

    private ListManager manager;

    void setManager(ListManager manager) {
        this.manager = manager;
    }

    protected void onViewRecycled(VH vh) {
    }

    /**
     * Returning false keeps the default recycling result.
     */
    protected boolean onFailedToRecycle(VH vh) {
        return false;
    }

    protected void onViewAttached(VH vh) {
    }

    protected void onItemAttached(T item) {
    }

    protected void onItemDetached(T item) {
    }

    protected void onViewDetached(VH vh) {
    }
}
