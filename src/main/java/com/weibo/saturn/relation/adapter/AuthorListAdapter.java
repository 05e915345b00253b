/*
 * Holds the authors for a pull-to-refresh RecyclerView and shows each one as an AuthorViewHolder
 * row. setAuthors replaces the list and addAuthors appends to it. Both then call
 * notifyDataSetChanged, so every visible row is bound again. The item count and the binding both
 * read this same list by position.
 */
package com.weibo.saturn.relation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.relation.holder.AuthorViewHolder;

import java.util.ArrayList;

public class AuthorListAdapter extends PullRefreshAdapter{

    /**
     * Owned by the adapter. Callers' lists are copied into it with addAll, so later changes to a
     * caller's list do not change what is shown.
     */
    private ArrayList<VideoAuthor> authors = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Unlike SelectableAuthorAdapter, there is no null guard, so a null list fails inside
     * ArrayList.addAll.
     */
    public void setAuthors(ArrayList<VideoAuthor> authors){
        this.authors.clear();
        this.authors.addAll(authors);
        notifyDataSetChanged();
    }

    public void addAuthors(ArrayList<VideoAuthor> authors){
        this.authors.addAll(authors);
        notifyDataSetChanged();
    }

    public VideoAuthor getAuthor(int pos){
        return authors.get(pos);
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params in the XML are kept. attachToRoot is false
        // because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_recommend_user,
                parent, false);
        return new AuthorViewHolder(view);
    }

    /**
     * The cast holds because every holder comes from newViewHolder.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((AuthorViewHolder) holder).bind(authors.get(position), position);
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }
}
