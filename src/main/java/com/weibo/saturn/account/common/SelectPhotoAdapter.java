/*
 * Backs a photo picker grid built from device images. loadLocalPhotos queries the MediaStore on a
 * MultiTask worker for up to 500 JPEG or PNG paths, newest first, and hands the list to a listener
 * on the main thread. The adapter draws each entity as a square cell one third of the screen wide.
 * A HashSet tracks selection, with entities matched by url hash. Tapping the select icon toggles
 * an entity; when the set is already full it is cleared and the tapped entity becomes the only
 * selection. Tapping the photo opens the "fullImage" route with request code 5005.
 */
package com.weibo.saturn.account.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.account.datasource.FullImageInfo;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class SelectPhotoAdapter extends ArrayAdapter<SelectPhotoAdapter.SelectPhotoEntity> {

    int screenWidth;
    /**
     * Selection limit; with the value 1, choosing a second photo replaces the first instead of
     * adding to it.
     */
    int maxCount = 1;
    public ArrayList<SelectPhotoEntity> entities;
    private BaseActivity activity;
    /**
     * Membership relies on SelectPhotoEntity.hashCode and equals, so two entities with the same
     * url count as the same selection.
     */
    HashSet<SelectPhotoEntity> selectedEntities = new HashSet<>(1);
    private int itemWidth;
    private int itemHeight;

    public SelectPhotoAdapter(BaseActivity activity, ArrayList<SelectPhotoEntity> entities) {
        super(activity, R.layout.adapter_select_photo, entities);
        this.activity = activity;
        this.entities = entities;
        screenWidth = getScreenWidth(activity);
        // Cells are square at one third of the screen width; a 1080 px wide screen gives 360 x 360
        // px cells.
        itemWidth = screenWidth / 3;
        itemHeight = screenWidth / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final PhotoViewHolder holder;
        if (convertView == null) {
            holder = new PhotoViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_select_photo, parent, false);
            holder.photoLayout = (RelativeLayout) view.findViewById(R.id.rlPhoto);
            holder.photoImage = (ImageView) view.findViewById(R.id.iv_photo);
            holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PhotoViewHolder) view.getTag();
        }
        // Cell size is forced only when the image already has layout params, which must be
        // RelativeLayout params for this cast.
        if (holder.photoImage.getLayoutParams() != null) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
            rp.width = itemWidth;
            rp.height = itemHeight;
            holder.photoImage.setLayoutParams(rp);
        }
        holder.selectIcon.setVisibility(View.VISIBLE);
        // Clears the photo click listener left on a recycled view; a new one is set below only
        // when the entity at this position is non-null.
        holder.photoLayout.setOnClickListener(null);
        // The listener captures position and reads entities when clicked, so it acts on whatever
        // is at that index at tap time.
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoEntity photoEntity = entities.get(position);
                // v is the clicked select icon, and findViewById returns the view itself when its
                // id matches, so this resolves to v.
                ImageView selectIcon = (ImageView) v.findViewById(R.id.iv_select);
                if (activity == null) {
                    return;
                }
                if (isSelected(photoEntity)) {
                    removeSelected(photoEntity);
                } else {
                    // When the limit is reached, the set is cleared and the new entity added.
                    // notifyDataSetChanged then redraws every cell so the old icon loses its
                    // selected state. This path returns before the OnSelectChangedListener
                    // callback.
                    if (isSelectionFull()) {
                        //选中接口个数超过限制，划走之前选中的其它item
                        selectedEntities.clear();
                        addSelected(photoEntity);
                        notifyDataSetChanged();
                        return;
                    }
                    addSelected(photoEntity);
                }
                // On a normal toggle only the tapped icon is updated, since no other cell's state
                // changed.
                selectIcon.setSelected(isSelected(photoEntity));
                if (activity instanceof OnSelectChangedListener) {
                    ((OnSelectChangedListener) activity).onSelectChanged();
                }
            }
        });
        if (entities == null || position < 0 || entities.size() < position) {
            return view;
        }
        if (entities.get(position) != null) {
            final SelectPhotoEntity entity = entities.get(position);
            String url;

            url = entity.url;
            holder.selectIcon.setVisibility(View.VISIBLE);
            // The icon's selected state follows the selection set.
            holder.selectIcon.setSelected(isSelected(entity));
            // Glide loads into the recycled ImageView, replacing any image from this view's
            // earlier position.
            Glide.with(activity).load(url).into(holder.photoImage);
            // Stores the entity under the rlPhoto key so code holding the layout can recover it.
            holder.photoLayout.setTag(R.id.rlPhoto, entity);
            holder.photoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    FullImageInfo fullImageInfo = new FullImageInfo();
                    fullImageInfo.setImageUrl(entities.get(position).url);
                    bundle.putSerializable("fullImageInfo", fullImageInfo);
                    bundle.putInt("flag", 1);
                    SelectPhotoEntity entity = entities.get(position);
                    // Casts the activity to SelectPhotoActivity, so this adapter must run inside
                    // one. It writes the current original-mode flag onto the shared entity before
                    // that entity is serialized into the bundle.
                    entity.isOriginal = ((SelectPhotoActivity) activity).isOriginalMode() ? 1 : 0;
                    bundle.putSerializable("entity", entity);
                    // Navigation also casts the activity to PageContext; the result returns to the
                    // activity under request code 5005.
                    Router.getInstance().from("fullImage").setRequestCode(5005).setExtras(bundle).navigate((PageContext) activity);
                    return;
                }
            });
        }
        return view;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        // Uses the default display's metrics in pixels, so the value follows the current
        // orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 宽度（PX）
        return width;

    }

    /**
     * 加载设备的本地图片
     *
     * @param activity 上下文
     * @param listener 接口回调
     */
    public static void loadLocalPhotos(final Activity activity, final OnPhotosLoadedListener listener) {
        // The query runs in doInBackground on the MultiTask pool, and onPostExecute delivers the
        // list on the main thread.
        new MultiTask<Void, Void, ArrayList<SelectPhotoEntity>>() {

            @Override
            protected ArrayList<SelectPhotoEntity> doInBackground(Void[] params) {
                return queryPhotos(params);
            }

            @Override
            protected void onPostExecute(ArrayList<SelectPhotoEntity> result) {
                deliverResult(result);
            }

            protected ArrayList<SelectPhotoEntity> queryPhotos(Void... arg0) {
                ArrayList<SelectPhotoEntity> result = new ArrayList<SelectPhotoEntity>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = activity.getContentResolver();
                Log.i("SelectPhoto", "准备查找图片");
                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc"
                                + " limit 500");
                // A null cursor gives an empty list rather than null.
                if (mCursor == null) {
                    return result;
                }
                int size = mCursor.getCount();
                Log.i("SelectPhoto", "查到的size是" + size);
                if (size == 0) {
                    mCursor.close();
                    return result;
                }
                // Rows are copied in cursor order, so the list keeps the newest-first sort; only
                // url is filled in.
                for (int i = 0; i < size; i++) {
                    mCursor.moveToPosition(i);
                    String path = mCursor.getString(0);
                    SelectPhotoEntity e = new SelectPhotoEntity();
                    e.url = path;
                    result.add(e);
                }
                mCursor.close();
                return result;
            }

            protected void deliverResult(ArrayList<SelectPhotoEntity> data) {
                super.onPostExecute(data);
                if (data == null) {
                    return;
                }
                // A null listener drops the result without error.
                if (listener != null) {
                    listener.onLoaded(data);
                }
            }
        }.executeTask();
    }


    @Override
    public int getCount() {
        return entities.size();
    }

    public boolean isSelected(SelectPhotoEntity entity) {
        // An empty set answers false without a hash lookup.
        if (selectedEntities == null || selectedEntities.size() == 0) {
            return false;
        }
        if (selectedEntities.contains(entity)) {
            return true;
        }
        return false;
    }

    public void removeSelected(SelectPhotoEntity entity) {
        selectedEntities.remove(entity);
    }

    public boolean isSelectionFull() {
        // Also counts as full when maxCount is zero or negative, so every new tap then clears and
        // replaces the selection.
        return maxCount <= 0 || selectedEntities.size() >= maxCount;
    }

    public void addSelected(SelectPhotoEntity entity) {
        selectedEntities.add(entity);
    }

    public static class SelectPhotoEntity implements Serializable {
        /**
         * Reads url, CompressUrl, isSelect and isOriginal in that order, so any Parcel passed here
         * must have been written in the same order.
         */
        protected SelectPhotoEntity(Parcel in) {
            url = in.readString();
            CompressUrl = in.readString();
            isSelect = in.readInt();
            isOriginal = in.readInt();
        }

        public SelectPhotoEntity() {
        }

        public String url;
        public String CompressUrl;
        public int isSelect;
        public int isOriginal = 0;

        @Override
        public String toString() {
            // Prints only url and isSelect; CompressUrl and isOriginal are left out.
            final StringBuffer sb = new StringBuffer("SelectPhotoEntity{");
            sb.append("url='").append(url).append('\'');
            sb.append(", isSelect=").append(isSelect);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int hashCode() {
            // A non-null url gives the url's hash, so entities with the same path hash alike.
            // Without a url it falls back to identity hashing.
            if (this.url != null) {
                return this.url.hashCode();
            }
            return super.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            boolean eq = false;
            if (o instanceof SelectPhotoEntity) {
                // Two entities count as equal when their hash codes match, which for non-null urls
                // means their url hashes match.
                eq = o.hashCode() == this.hashCode();
            } else {
                eq = super.equals(o);
            }
            return eq;
        }


    }

    /**
     * Inner holder kept as each grid cell's tag so recycled cells skip findViewById.
     */
    class PhotoViewHolder {
        public RelativeLayout photoLayout;
        public ImageView photoImage;
        public ImageView selectIcon;
    }


    public interface OnPhotosLoadedListener {
        void onLoaded(ArrayList<SelectPhotoEntity> result);
    }

    /**
     * An activity implementing this interface is told after a normal toggle of an entity's
     * selection.
     */
    public interface OnSelectChangedListener {
        void onSelectChanged();
    }
}
