package com.weibo.saturn.framework.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

/**
 * Raw supertype, so the manager's reflective type check sees no type argument from this class's
 * direct superclass.
 */
public abstract class LayoutAdapterDelegate<T> extends AdapterDelegate {
    @Override
    protected BaseViewHolder onCreateViewHolder(final ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * Inflates with parent but attachToRoot false, so the parent's layout params apply while
     * RecyclerView does the attaching.
     */
    protected CommonViewHolder createViewHolder(final ViewGroup parent) {
        View v = LayoutInflater
                .from(ApolloApplication.getContext())
                .inflate(getLayoutId(), parent, false);
        return new CommonViewHolder(v);
    }

    public abstract int getLayoutId();
}
