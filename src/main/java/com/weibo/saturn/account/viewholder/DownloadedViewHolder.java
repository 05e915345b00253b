/*
 * Fills one row of the downloaded-videos list from an ApolloDownLoadInfo whose extraObject carries
 * the FeedItem: title, thumbnail, duration, size, watched state, delete button and a save-to-album
 * action. Tapping the save text copies the downloaded file into the public DCIM/Camera folder on a
 * background thread. After a successful copy, a Runnable posted back to the main thread updates
 * the text, sets the info's saved flag, writes the info to the download database and refreshes the
 * adapter. The same info object is shared between bind, the worker thread and the posted update,
 * and the flag set there decides how later binds show the row.
 */
package com.weibo.saturn.account.viewholder;

import com.weibo.saturn.core.util.TimeUtil;
import com.weibo.saturn.core.util.AppUtils;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.w.video.R;
import com.weibo.saturn.account.adapter.DownloadedAdapter;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDataBase;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;
import com.weibo.saturn.utils.VideoActionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadedViewHolder extends BaseViewHolder{
    View rootView;
    ImageView avatarImage;
    TextView titleText;
    TextView durationText;
    TextView watchStateText;
    TextView sizeText;
    TextView restoreText;
    /**
     * Layout-defined text and colours of the save button, captured once so bind can put them back
     * on a recycled row that last showed the saved state.
     */
    CharSequence restoreDefaultText;
    ColorStateList restoreDefaultColors;
    ImageView deleteButton;
    DownloadedAdapter adapter;
    com.weibo.saturn.core.base.ApolloContext activity;
    public DownloadedViewHolder(View itemView, DownloadedAdapter adapter, com.weibo.saturn.core.base.ApolloContext activity) {
        super(itemView);
        this.rootView=itemView;
        this.adapter=adapter;
        this.activity=activity;
        avatarImage=(ImageView)itemView.findViewById(R.id.video_avatar_image);
        titleText=(TextView)itemView.findViewById(R.id.video_title);
        durationText=(TextView)itemView.findViewById(R.id.video_duration);
        deleteButton=(ImageView)itemView.findViewById(R.id.delete_btn);
        watchStateText=(TextView)itemView.findViewById(R.id.whether_watch);
        sizeText=(TextView)itemView.findViewById(R.id.video_size);
        restoreText=(TextView)itemView.findViewById(R.id.restore_to_photo);
        // Read in the constructor, before any bind has changed the text, so these hold the
        // layout's original values.
        restoreDefaultText=restoreText.getText();
        restoreDefaultColors=restoreText.getTextColors();
    }

    public void bind(final ApolloDownLoadInfo info,int position){
        titleText.setText(info.title);
        // bind requires extraObject to be a FeedItem; any other type makes this cast throw
        // ClassCastException.
        final FeedItem feedItem=(FeedItem) info.extraObject;
        // A thumbnail is loaded only when pic, pic_small and a non-empty url are all present.
        if(feedItem.media_info.pic!=null && feedItem.media_info.pic.pic_small!=null&& !TextUtils.isEmpty(feedItem.media_info.pic.pic_small.url)){
            // CenterCrop runs first and the rounded-corner transformation (argument 2) second, in
            // array order.
            Glide.with(ApolloApplication.getContext()).load(feedItem.media_info.pic.pic_small.url).placeholder(R.color.new_bg2).transform(new BitmapTransformation[]{
                    new CenterCrop((Context) activity),
                    new RoundedCornersTransformation(itemView.getContext(), 2),
            }).into(avatarImage);
        }else{
            // Clearing the Glide request stops a late load started for an earlier row from landing
            // in this recycled view.
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.new_bg2);
        }
        // Duration is multiplied by 1000 and then truncated to long, e.g. 65.5 becomes 65500.
        durationText.setText(TimeUtil.formatDuration((long) (feedItem.media_info.duration * 1000)));
        sizeText.setText(AppUtils.formatSize(info.totalSize));
        // The position tag is overwritten on every bind, so it follows the row as the view is
        // recycled.
        rootView.setTag(position);
        if(feedItem.deleteModel){
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }
        // Both branches make the save text visible; only the watched label and its colour differ.
        if(info.wheatherWatch){
            watchStateText.setText("已观看");
            watchStateText.setTextColor(Color.parseColor("#afb3bb"));
            restoreText.setVisibility(View.VISIBLE);

        }
        else{
            watchStateText.setText("未观看");
            watchStateText.setTextColor(Color.parseColor("#3571b3"));
            restoreText.setVisibility(View.VISIBLE);
        }
        if(info.wheatherRestoreToPhoto){//如果已经保存
            restoreText.setText("已经保存到相册");
            restoreText.setTextColor(Color.parseColor("#afb3bb"));
            // Removing the listener makes taps on an already-saved row do nothing.
            restoreText.setOnClickListener(null);

        } else {
        // Restores the captured defaults, because a recycled view may still show another row's
        // saved text and colour.
        restoreText.setText(restoreDefaultText);
        restoreText.setTextColor(restoreDefaultColors);
        restoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success message, the database flag and the list refresh happen on the main
                // thread only after the copy has succeeded.
                // Each tap creates a new single-thread executor so the file copy runs off the main
                // thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        File saveFile=new File(info.savePath);
                        // The target keeps the source's file name, e.g. a savePath ending in
                        // abc.mp4 is copied to DCIM/Camera/abc.mp4; FileOutputStream truncates any
                        // existing file of that name.
                        File transferFile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+"/Camera/"+saveFile.getName());
                        try {
                            // mkdirs returns false when the folder already exists; any exception
                            // is only logged, and a folder that really is missing surfaces when
                            // the output stream is opened below.
                            transferFile.getParentFile().mkdirs();
                        }catch(Exception e){
                            Log.v("SaveToAlbum","创建文件异常");
                        }
                        try{
                            int i = 0;
                            FileInputStream source=new FileInputStream(saveFile);
                            byte[] temp=new byte[1024];
                            FileOutputStream transfer=new FileOutputStream(transferFile);
                            // read returns -1 at end of file, and only the i bytes actually read
                            // are written, e.g. a 2500-byte file goes out as 1024, 1024 and 452
                            // bytes.
                            while (-1 != (i = source.read(temp)))
                            {
                                transfer.write(temp, 0, i);
                            }
                            source.close();
                            transfer.flush();
                            transfer.close();
                            // Views, the Toast and the adapter are touched only on the main
                            // thread, so this work is posted through the TextView.
                            restoreText.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText((Context) activity,"保存成功",Toast.LENGTH_SHORT).show();
                                    restoreText.setText("已经保存到相册");
                                    restoreText.setTextColor(Color.parseColor("#afb3bb"));
                                    restoreText.setOnClickListener(null);
                                    // Setting the flag on the shared info object makes later binds
                                    // of this item take the saved branch.
                                    info.wheatherRestoreToPhoto=true;
                                    // The saved flag is persisted so the row stays in the saved state
                                    // after the list is reloaded.
                                    ApolloApplication.getSysCore().getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad").getDownLoadDao().update(info);//更新下载库
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // Runs on the worker thread right after the post, so it may finish
                            // before or after the posted UI update.
                            VideoActionUtils.insertVideoToMediaStore(transferFile);
                            Log.v("SaveToAlbum","保存成功");
                        }
                        catch (Exception e){
                            Log.v("SaveToAlbum","保存异常 "+e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        }

    }
}
