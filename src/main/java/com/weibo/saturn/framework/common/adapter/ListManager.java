/*
 * Contract for a sectioned list: the adapter that shows it, and editors whose chained edits change
 * one section until notifyChanged refreshes the view.
 */
package com.weibo.saturn.framework.common.adapter;

import java.util.List;

public interface ListManager {
    DelegationAdapter getAdapter();

    ListEditor getDefaultEditor();

    interface ListEditor<T> {
        ListEditor add(T item);

        ListEditor remove(T item);

        T get(int index);

        ListEditor removeAt(int index);

        ListEditor addAll(List<T> items);

        ListEditor insert(T t, int index);

        ListEditor insertAll(List<T> items, int index);

        List<T> getItems(String sectionName);

        ListEditor clear();

        void notifyChanged();
    }
}
