/*
 * Holds the authors for a pull-to-refresh list of FollowViewHolder rows, and each row keeps a
 * reference back to this adapter. Rows find their author by position through getAuthor. They
 * report a finished follow change through selectAuthor, which binds every row again and passes the
 * author to the listener. setAuthors and addAuthors ignore a null list and leave the current data
 * as it is.
 */
package com.weibo.saturn.relation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.relation.holder.FollowViewHolder;

import java.util.ArrayList;

public class SelectableAuthorAdapter extends PullRefreshAdapter {
    private ArrayList<VideoAuthor> authors = new ArrayList<>();
    /**
     * Optional. While it is null, selectAuthor only refreshes the rows.
     */
    private AuthorSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    public void addAuthors(ArrayList<VideoAuthor> authors) {
        if(authors == null) return;
        this.authors.addAll(authors);
        notifyDataSetChanged();
    }

    public void setAuthors(ArrayList<VideoAuthor> authors) {
        if(authors == null) return;

        this.authors.clear();
        this.authors.addAll(authors);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((FollowViewHolder) holder).bind(getAuthor(position), position);
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the XML layout params are dropped. FollowViewHolder sets its own width
        // and height to make up for this.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_user, null);
        return new FollowViewHolder(view, this);
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    public VideoAuthor getAuthor(int pos) {
        // An out-of-range position gives null instead of throwing. For example, with three
        // authors, pos -1 and pos 3 both return null.
        if(authors != null && (pos >= 0 && pos < authors.size())){
            return authors.get(pos);
        }
        return null;
    }

    /**
     * The author may be null for a bad position, and the listener is still called with that null.
     */
    public void selectAuthor(int pos) {
        VideoAuthor author = getAuthor(pos);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onAuthorSelected(author);
        }
    }

    public void setListener(AuthorSelectListener listener) {
        this.listener = listener;
    }

    public interface AuthorSelectListener {
        void onAuthorSelected(VideoAuthor entity);
    }
}
