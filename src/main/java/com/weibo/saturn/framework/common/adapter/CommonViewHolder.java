/*
 * Holds one row's view and finds child views by id on first use, caching them so later setText,
 * setTextColor, setTag and setAdapter calls on the same id skip the tree search. Each setter
 * fetches its view through findView and returns the holder, so calls can be chained.
 */
package com.weibo.saturn.framework.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class CommonViewHolder extends BaseViewHolder {

    /**
     * Maps a view id to the child found under itemView; only findView fills it.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final LinkedHashSet<Integer> clickIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> longClickIds = new LinkedHashSet<>();
    private final HashSet<Integer> childIds = new HashSet<>();

    @Deprecated
    public View view;

    public CommonViewHolder(View itemView) {
        super(itemView);
        // Same object as itemView, kept for callers that still read the field.
        this.view = itemView;
    }

    public View getView() {
        return view;
    }

    public CommonViewHolder setText(int id, CharSequence message) {
        // The cast to TextView happens at this assignment, so an id naming another view type
        // throws ClassCastException here. An id missing from the row gives null and a
        // NullPointerException on the next line.
        TextView textView = findView(id);
        textView.setText(message);
        return this;
    }

    public CommonViewHolder setTextColor(int id, int textColor) {
        TextView textView = findView(id);
        textView.setTextColor(textColor);
        return this;
    }

    public CommonViewHolder setTag(int id, Object message) {
        View view = findView(id);
        view.setTag(message);
        return this;
    }

    public CommonViewHolder setAdapter(int id, PullRefreshAdapter adapter) {
        RecyclerView recyclerView = findView(id);
        recyclerView.setAdapter(adapter);
        return this;
    }

    @SuppressWarnings({"unchecked", "unused"})
    public <T extends View> T findView(int viewId) {
        // A missing id stores null, which get reports as absent, so the search repeats on every
        // later call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
