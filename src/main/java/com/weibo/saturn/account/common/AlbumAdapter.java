/*
 * Shows a list of photo albums, one row per Album entry, with its cover image, name and item
 * count. The adapter reads straight from the list it was given, so callers must call
 * notifyDataSetChanged after changing that list. Each row keeps its three child views in an
 * AlbumViewHolder stored as the view tag, so recycled rows skip the findViewById lookups.
 */
package com.weibo.saturn.account.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;

import java.util.List;

/**
 * Row adapter over a list of Album entries, with one row per list element.
 */
public class AlbumAdapter extends BaseAdapter {
    private List<Album> albums;
    private LayoutInflater inflater;
    private Context context;

    public static class AlbumViewHolder {
        public ImageView cover;

        public TextView nameView;

        public TextView countView;
    }

    public AlbumAdapter(SelectPhotoActivity context, List<Album> albums) {
        this.albums = albums;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A null convertView means nothing can be recycled, so the row is inflated and its holder
        // is built and attached as the tag; a recycled row reuses its tag.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.layout_item_album, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_directory_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_directory_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_directory_nums);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // Glide loads the cover URL into the recycled ImageView, so a row that scrolls into view
        // shows this position's cover and not the cover of the row it replaced.
        Glide.with(context).load(albums.get(position).coverUrl).into(holder.cover);
        holder.nameView.setText(albums.get(position).name);
        // Appending an empty string turns count into a String, so setText shows it as text; an int
        // passed directly would select the resource-id overload instead.
        holder.countView.setText(albums.get(position).count + "");
        return convertView;
    }
}
