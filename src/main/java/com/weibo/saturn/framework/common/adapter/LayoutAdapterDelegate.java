/*
 * Delegate base that inflates each row from the layout given by getLayoutId and wraps it in a
 * CommonViewHolder.
 */
package com.weibo.saturn.framework.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weibo.saturn.framework.base.ApolloApplication;

/**
 * A delegate whose rows are inflated from one layout into a CommonViewHolder.
 */
public abstract class LayoutAdapterDelegate<T> extends AdapterDelegate<T, CommonViewHolder> {
    @Override
    protected CommonViewHolder onCreateViewHolder(final ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected CommonViewHolder createViewHolder(final ViewGroup parent) {
        // Uses the context from ApolloApplication.getContext(), not the parent's, and attachToRoot
        // false, so the parent supplies layout params but does not receive the view.
        View v = LayoutInflater
                .from(ApolloApplication.getContext())
                .inflate(getLayoutId(), parent, false);
        return new CommonViewHolder(v);
    }

    public abstract int getLayoutId();
}
