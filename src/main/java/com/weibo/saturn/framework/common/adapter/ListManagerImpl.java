/*
 * Wires a DelegationAdapter to the AdapterDelegatesManager it shares with this class, so delegates
 * passed to addDelegate serve the adapter's rows. Each section name gets one editor, created on
 * first request, which changes that section's list in place through the multimap's live views. No
 * edit notifies RecyclerView, so callers must end with notifyChanged. When an editor has a parent
 * manager, every edit is repeated on the list held by the parent's default section at the editor's
 * position, and notifyChanged also refreshes that parent row.
 */
package com.weibo.saturn.framework.common.adapter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListManagerImpl implements ListManager {
    private DelegationAdapter<?> adapter;
    private ApolloContext context;
    private Map<String, ListEditor<?>> editors;
    private AdapterDelegatesManager delegatesManager;
    private ListManager parentManager;
    private int position;

    public ListManagerImpl(ApolloContext context) {
        editors = new HashMap<>();
        delegatesManager = new AdapterDelegatesManager();
        this.adapter = new DelegationAdapter(delegatesManager);
        this.context = context;
    }

    /**
     * Sets the delegate's host and back reference before registering it. The manager gives out
     * view types 0, 1, 2 in turn and takes the first match in that order, so a delegate added
     * earlier wins when two accept the same item.
     */
    public ListManagerImpl addDelegate(AdapterDelegate<?, ? extends BaseViewHolder> delegate) {
        delegate.host = context;
        delegate.setManager(this);
        delegatesManager.addDelegate(delegate);
        return this;
    }


    @Override
    public DelegationAdapter getAdapter() {
        return adapter;
    }

    @Override
    public ListEditor getDefaultEditor() {
        return getEditor("Default");
    }

    /**
     * The parent manager and position are captured when the editor is first built, so later
     * changes to those fields do not reach a cached editor.
     */
    public ListEditor getEditor(String sectionName) {
        if (editors.get(sectionName) == null)
            editors.put(sectionName, new ListEditorImpl<>(adapter, sectionName,parentManager,position));
        return editors.get(sectionName);
    }

    @SuppressWarnings("unchecked")
    private static class ListEditorImpl<T> implements ListEditor<T> {
        private DelegationAdapter adapter;
        private String tag;
        private ListManager manager;
        private int position;

        ListEditorImpl(DelegationAdapter<?> adapter, String tag, ListManager manager, int position) {
            this.adapter = adapter;
            this.tag = tag;
            this.position = position;
            this.manager = manager;
        }

        @Override
        public ListEditor removeAt(int position) {
            // The index is within this section's list, not an adapter position, and the same index
            // is applied to the mirrored parent list, so both lists must stay in step.
            adapter.getItems(tag).remove(position);
            List<T> items = getAdapterItems();
            if (items != null)
                items.remove(position);
            return this;
        }

        @Override
        public ListEditor remove(T item) {
            adapter.getItems(tag).remove(item);
            List<T> items = getAdapterItems();
            if (items != null)
                items.remove(item);
            return this;
        }

        @Override
        public ListEditor add(T item) {
            adapter.getItems(tag).add(item);
            List<T> items = getAdapterItems();
            if (items != null)
                items.add(item);
            return this;
        }

        @Override
        public ListEditor insert(T item, int index) {
            adapter.getItems(tag).add(index, item);
            List<T> items = getAdapterItems();
            if (items != null)
                items.add(index, item);
            return this;
        }

        @Override
        public ListEditor clear() {
            adapter.getItems(tag).clear();
            List<T> items = getAdapterItems();
            if (items != null)
                items.clear();
            return this;
        }

        @Override
        public T get(int position) {
            // Unchecked cast: the section list is untyped, so a wrong T shows up as a
            // ClassCastException in the caller.
            return (T) adapter.getItems(tag).get(position);
        }

        @Override
        public List<T> getItems(String sectionName) {
            // Reads any named section, not only this editor's own.
            return adapter.getItems(sectionName);
        }

        @Override
        public ListEditor addAll(List items) {
            adapter.getItems(tag).addAll(items);
            List<T> adapterItems = getAdapterItems();
            if (adapterItems != null)
                adapterItems.addAll(items);
            return this;
        }

        @Override
        public ListEditor insertAll(List items, int index) {
            adapter.getItems(tag).addAll(index, items);
            List<T> adapterItems = getAdapterItems();
            if (adapterItems != null)
                adapterItems.addAll(index, items);
            return this;
        }

        // the list held by the parent manager's item at this editor's position, if any
        private List<T> getAdapterItems(){
            // Example: an editor built with position 3 repeats its edits on the parent's
            // default-section item at index 3, but only when that item is a List; otherwise the
            // edits stay local.
            if (manager!=null){
                Object items = manager.getDefaultEditor().get(position);
                if (items instanceof List)
                    return (List<T>) items;
            }
            return null;
        }

        @Override
        public void notifyChanged() {
            // Redraws every row of this adapter, then only the parent row at position, whose
            // nested list has changed.
            adapter.notifyDataSetChanged();
            if (this.manager!=null)
                this.manager.getAdapter().notifyItemChanged(position);
        }
    }
}
