/*
 * Binds a Category to a discovery grid cell: its name, a cover image loaded with Glide (or a
 * built-in background when there is no image URL), and a click action. A click dismisses the
 * category dialog when one was passed to the constructor. It then logs a view_category event keyed
 * by the category name and opens a feed fragment on the main activity, with the category in its
 * arguments.
 */
package com.weibo.saturn.feed.adapter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.share.dialog.CategoryDialog;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.HashMap;
import java.util.Map;

public class CategoryViewHolder extends LayoutAdapterDelegate<Category> {

    /**
     * Holds the cover view of the most recently bound cell. Each bind reassigns it before use.
     */
    ImageView cover;
    /**
     * Null when built with the no-argument constructor. Clicks then open the feed without
     * dismissing anything.
     */
    CategoryDialog.CategoryDialogWindow shareDialog;


    public CategoryViewHolder(CategoryDialog.CategoryDialogWindow shareDialog) {
        this.shareDialog = shareDialog;
    }

    public CategoryViewHolder() {

    }

    @Override
    protected void onBindViewHolder(final Category category, CommonViewHolder holder, int position) {
        holder.setText(R.id.name, category.getName());
        cover = (ImageView) holder.findView(R.id.bg_cover);
        // An empty or null URL skips Glide and sets the background directly. The same drawable
        // also shows while a URL is still loading.
        if (!TextUtils.isEmpty(category.getImg_url())) {
            Glide.with(BaseApplication.getContext())
                    .load(category.getImg_url())
                    .placeholder(R.drawable.cateage_item_bg)
                    .into(cover);
        } else {
            cover.setImageResource(R.drawable.cateage_item_bg);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.isShowing();
                    shareDialog.dismiss();
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("catID", category.getName());
                EventLogger.logEventWithParams("view_category", map);
                Bundle args = new Bundle();
                // The arguments carry the kind "category" and the Category object itself.
                // putSerializable accepts it because Category is Serializable.
                args.putString("type", "category");
                args.putSerializable("entry", category);
                VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, args);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.discovery_category_item_layout;
    }
}
