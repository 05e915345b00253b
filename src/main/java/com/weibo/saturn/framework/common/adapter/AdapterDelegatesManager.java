package com.weibo.saturn.framework.common.adapter;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @param <T>  The adapter items data type.
 * @param <VH> The adapter item's ViewHolder class.
 */
class AdapterDelegatesManager<T, VH extends BaseViewHolder> {

    // view type -> delegate
    protected SparseArrayCompat<AdapterDelegate<T, VH>> delegates;

    public AdapterDelegatesManager() {

        delegates = new SparseArrayCompat<>();
    }

    /**
     * Adds a {@link AdapterDelegate} to this manager under the first free view type.
     *
     * @param delegate the {@link AdapterDelegate} to add.
     * @return self to be able to chain.
     */
    @SuppressWarnings("unchecked")
    public AdapterDelegatesManager<T, VH> addDelegate(@NonNull AdapterDelegate<T, VH> delegate) {

        // start at the current size and skip view types already in use
        int viewType = delegates.size();

        while (delegates.get(viewType) != null) {
            viewType++;
        }

        delegates.put(viewType, delegate);


        return this;
    }

    /**
     * Returns the view type for the item in the given position of the data set.
     * You can safely assume that the {@link AdapterDelegate} exists for the returned view type.
     *
     * @param items    The item at position
     * @param position The position in the adapters data source
     * @return The view type as {@code int} of the item at position
     * @throws NullPointerException if no {@link AdapterDelegate} has been found that handles
     *                              the item in the data set at the given position.
     */
    @SuppressWarnings("unchecked")
    public int getItemViewType(@NonNull T items, int position) {

        // Delegates are tried in key order and the first match wins, so a delegate accepting all
        // items shadows any added after it.
        int delegatesCount = delegates.size();
        for (int i = 0; i < delegatesCount; i++) {
            AdapterDelegate<T, VH> delegate = delegates.valueAt(i);
            // Reads the first type argument of the delegate's direct superclass; a delegate
            // extending a raw or non-generic class fails the cast here.
            Type superclass = delegate.getClass().getGenericSuperclass();
            Type vType = ((ParameterizedType) superclass).getActualTypeArguments()[0];

            Class<VH> clazz;
            // A generic item type such as List<String> is reduced to its raw class for the
            // instance check.
            if (vType instanceof ParameterizedType)
                clazz = (Class<VH>) ((ParameterizedType) vType).getRawType();
            else
                clazz = (Class<VH>) vType;
            if (clazz.isInstance(items) && delegate.isForViewType(items, position)) {
                return delegates.keyAt(i);
            }
        }

        throw new NullPointerException("No AdapterDelegate added that matches position=" + position
                + " in data source");
    }

    /**
     * Called to create a new {@link BaseViewHolder} of a certain view type.
     *
     * @param parent   The {@link ViewGroup} for the new {@link BaseViewHolder}'s view.
     * @param viewType The type of the new created {@link BaseViewHolder}.
     * @return The created {@link BaseViewHolder}
     */
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        AdapterDelegate<T, VH> delegate = getDelegate(viewType);
        return delegate.onCreateViewHolder(parent);
    }

    /**
     * Called to display data on the {@link BaseViewHolder} at a given position.
     *
     * @param holder        The {@link BaseViewHolder} to bind data to.
     * @param indexInAdapter        The position of the {@link BaseViewHolder}'s element in the adapter's
     *                      data source.
     * @param items         The item at that position
     */
    public void onBindViewHolder(@NonNull T items, @NonNull VH holder, int indexInAdapter) {

        // Uses the holder's stored view type rather than recomputing it from the item.
        AdapterDelegate<T, VH> delegate = getDelegate(holder.getItemViewType());
        delegate.onBindViewHolder(items, holder, indexInAdapter);
    }

    /**
     * Called when a holder has been recycled.
     */
    public void onViewRecycled(VH holder) {
        AdapterDelegate<T, VH> delegate = getDelegate(holder.getItemViewType());
        if (null != delegate) {
            delegate.onViewRecycled(holder);
        }
    }

    /**
     * Called when a holder has been failed to recycled.
     */
    public boolean onFailedToRecycle(VH holder) {
        AdapterDelegate<T, VH> delegate = getDelegate(holder.getItemViewType());
        if (null != delegate) {
            return delegate.onFailedToRecycle(holder);
        }
        return false;
    }

    /**
     * Called when a holder has been attached.
     */
    public void onViewAttached(VH holder) {
        AdapterDelegate<T, VH> delegate = getDelegate(holder.getItemViewType());
        if (null != delegate) {
            delegate.onViewAttached(holder);
        }
    }

    public void notifyItemAttached(T t, int indexInAdapter) {
        // Recomputes the view type from the item, so this throws when no delegate matches rather
        // than returning quietly.
        AdapterDelegate<T, VH> delegate = getDelegate(getItemViewType(t, indexInAdapter));
        if (null != delegate) {
            delegate.onItemAttached(t);
        }
    }

    public void notifyItemDetached(T t, int indexInAdapter) {
        AdapterDelegate<T, VH> delegate = getDelegate(getItemViewType(t, indexInAdapter));
        if (null != delegate) {
            delegate.onItemDetached(t);
        }
    }

    /**
     * Called when a holder has been detached.
     */
    public void onViewDetached(VH holder) {
        AdapterDelegate<T, VH> delegate = getDelegate(holder.getItemViewType());
        if (null != delegate) {
            delegate.onViewDetached(holder);
        }
    }

    /**
     * Returns the {@link AdapterDelegate} associated with the specified view type.
     *
     * @param viewType The view type returned by {@link #getItemViewType(Object, int)}.
     * @return The {@link AdapterDelegate} for the view type, or {@code null} if not found
     */
    public AdapterDelegate<T, VH> getDelegate(int viewType) {
        // Unknown view types give null; onCreateViewHolder and onBindViewHolder do not check for
        // it.
        return delegates.get(viewType, null);
    }
}
