/*
 * Checks that ListManagerImpl routes each list item to the delegate registered for its class and
 * lays its editors' sections end to end in one adapter. The test edits the default section and a
 * "more" section. It then creates and binds a holder for each position through the bind helper and
 * reads the bound text.
 */
package com.weibo.saturn.framework;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.common.adapter.DelegationAdapter;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListManagerTest {

    /**
     * Binds String items, prefixing them with "title ".
     */
    static class TitleDelegate extends AdapterDelegate<String, BaseViewHolder> {
        @Override
        protected void onBindViewHolder(String title, BaseViewHolder holder, int index) {
            ((TextView) holder.itemView).setText("title " + title);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }
    }

    /**
     * Binds Integer items as the value followed by the index the adapter passes in.
     */
    static class CountDelegate extends AdapterDelegate<Integer, BaseViewHolder> {
        @Override
        protected void onBindViewHolder(Integer count, BaseViewHolder holder, int index) {
            ((TextView) holder.itemView).setText(count + " at " + index);
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }
    }

    private String bind(DelegationAdapter adapter, ViewGroup parent, int position) {
        // The view type for the position selects which delegate creates the holder, so each
        // position is bound by its own item's delegate.
        BaseViewHolder holder = (BaseViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void editorsFillSectionsAndEachItemGoesToTheDelegateOfItsClass() {
        ListManagerImpl manager = new ListManagerImpl(new ApolloCore(null, RuntimeEnvironment.getApplication()));
        manager.addDelegate(new TitleDelegate()).addDelegate(new CountDelegate());
        ListManager.ListEditor editor = manager.getDefaultEditor();
        // insert takes the item first and the position second: ["热门", 1, 2] becomes ["热门", 0, 1,
        // 2], and removeAt(3) below then drops the 2.
        editor.add("热门").addAll(Arrays.asList(1, 2)).insert(0, 1);
        // A second, named editor adds its own section, which is listed after the default one.
        manager.getEditor("more").add("过往热门");
        editor.removeAt(3).notifyChanged();

        DelegationAdapter adapter = manager.getAdapter();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Three default items plus the one from "more" make four.
        assertEquals(4, adapter.getItemCount());
        assertEquals("title 热门", bind(adapter, parent, 0));
        // The index passed to the delegate is 1 here, the item's position in the adapter.
        assertEquals("0 at 1", bind(adapter, parent, 1));
        assertEquals("1 at 2", bind(adapter, parent, 2));
        assertEquals("title 过往热门", bind(adapter, parent, 3));
        assertEquals(Integer.valueOf(1), adapter.getItem(2));
        // The default editor's section is named "Default" and holds only its own three items.
        assertEquals(Arrays.asList("热门", 0, 1), editor.getItems("Default"));
    }
}
