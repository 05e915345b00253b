/*
 * Builds a category picker. One Category list is inflated into a 4-column grid inside a Dialog
 * that is pinned to the top of the screen at full width. All setup, including filling the list
 * manager and attaching its adapter, happens in the constructor. show only displays the prepared
 * window and returns it.
 */
package com.weibo.saturn.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.w.video.R;
import com.weibo.saturn.feed.adapter2.CategoryViewHolder;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

import java.util.ArrayList;

/**
 * 分类弹窗
 */

public class CategoryDialog {
    private LinearLayout root;
    private RecyclerView recyclerView;
    private ArrayList<Category> categories;
    ListManagerImpl listManager;
    private CategoryDialogWindow window;
    private LayoutInflater inflater;
    private Context context;

    public CategoryDialog(Context context, ArrayList<Category> categories) {
        this.context = context;
        window = new CategoryDialogWindow(context, R.style.CategoryDialogTheme);
        inflater = LayoutInflater.from(context);
        root = (LinearLayout) inflater.inflate(R.layout.category_dialog, null);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycle_h);
        this.categories = categories;
        listManager = new ListManagerImpl(ApolloApplication.getSysCore());
        // The view-holder delegate receives the dialog window, not this wrapper.
        listManager.addDelegate(new CategoryViewHolder(window));
        // Four columns, so for example 10 categories fill rows of 4, 4 and 2.
        recyclerView.setLayoutManager(new GridLayoutManager(ApolloApplication.getContext(), 4));

        // Items are added to the list manager before its adapter is attached, so the grid is
        // already populated on first layout.
        listManager.getDefaultEditor().addAll(categories);
        recyclerView.setAdapter(listManager.getAdapter());
        window.setContentView(root);


    }

    public CategoryDialogWindow show() {
        window.display();
        return window;
    }


    public static class CategoryDialogWindow extends Dialog {
        private Context context;

        private CategoryDialogWindow(Context context, int themeReSourceID) {
            super(context, themeReSourceID);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Dialog.onCreate runs on the first show, after setContentView. The window width is
            // then forced to the full screen width in pixels and the window is anchored to the
            // top.
            wl.width = context.getResources().getDisplayMetrics().widthPixels;
            wl.gravity = Gravity.TOP;
            window.setAttributes(wl);
        }

        public void display() {
            // Tapping outside the dialog dismisses it; the flag is set before each show.
            this.setCanceledOnTouchOutside(true);
            this.show();

        }
    }
}
