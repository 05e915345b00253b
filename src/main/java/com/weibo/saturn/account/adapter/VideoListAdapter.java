/*
 * Binds a list of Video_info to holders that show a cover loaded with Glide and a title, and
 * reports row clicks with the row's position at click time. A null entry or a missing cover URL
 * shows the background color instead of an image.
 */
package com.weibo.saturn.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;

import java.util.ArrayList;

/**
 * A horizontal row of videos (the Mine tab's play history, an album's videos): each video's cover
 * and title.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    /**
     * Never null; setData puts an empty list in place of null.
     */
    private ArrayList<Video_info> data = new ArrayList<>();
    private OnItemClickListener listener;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Video_info> data) {
        // Keeps the caller's list rather than copying it.
        this.data = data == null ? new ArrayList<Video_info>() : data;
        notifyDataSetChanged();
    }

    public Video_info getItem(int position) {
        // The position goes straight to the list, so it must lie within getItemCount().
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video_list_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        Video_info video = data.get(position);
        // A null entry shows an empty title.
        holder.title.setText(video == null ? "" : video.getTitle());
        // Null when the entry, its cover or the cover's URL is missing.
        String cover = video == null || video.getCover() == null ? null : video.getCover().getUrl();
        if (TextUtils.isEmpty(cover)) {
            // Sets the color directly, so the row shows the background color rather than an image.
            holder.cover.setImageResource(R.color.new_bg2);
        } else {
            // The placeholder color shows while loading; centerCrop fills the view.
            Glide.with(context).load(cover).placeholder(R.color.new_bg2).centerCrop().into(holder.cover);
        }
        // A new click listener is set on each bind; it reads the listener field at click time, so
        // a listener set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reading the position at click time keeps it right after rows move; it can be
                    // -1 if the row has left the adapter.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        VideoHolder(View itemView) {
            super(itemView);
            // Both views come from the row layout by id.
            cover = (ImageView) itemView.findViewById(R.id.video_cover);
            title = (TextView) itemView.findViewById(R.id.video_title);
        }
    }
}
