/*
 * Fills one row of the in-progress downloads list and also receives live download callbacks. The
 * constructor registers the holder with the DownloadManager service. bind records the item's
 * infoId and list position. onStateChanged and onProgressChanged act only when the callback's
 * infoId matches the recorded one. Progress updates reread the item from the adapter at the
 * recorded position and do not use the callback's progress value. getStateText turns a state code
 * into the label used by both bind and onStateChanged.
 */
package com.weibo.saturn.account.viewholder;

import com.weibo.saturn.core.util.AppUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.w.video.R;
import com.weibo.saturn.account.adapter.DownloadAdapter;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadCallback;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

public class DownloadingViewHolder extends BaseViewHolder implements DownloadCallback{
    private View rootView;
    private ImageView avatarImage;
    private TextView titleText;
    private TextView sizeText;
    private TextView stateText;
    private ProgressBar progressBar;
    private ImageView pauseButton;
    private ImageView deleteButton;
    private com.weibo.saturn.core.base.ApolloContext activity;
    /**
     * Set by bind and later used by onProgressChanged to look up the item in the adapter.
     */
    private int position;
    /**
     * Until bind has run this is null, so onStateChanged ignores every callback.
     */
    private String infoId;
    /**
     * Despite its name, this holds the DownloadAdapter, which is used only to read items by
     * position.
     */
    private DownloadAdapter downloadManager;
    public DownloadingViewHolder(View itemView,com.weibo.saturn.core.base.ApolloContext activity,DownloadAdapter downloadManager) {
        super(itemView);
        this.downloadManager=downloadManager;
        this.activity=activity;
        avatarImage=(ImageView)itemView.findViewById(R.id.video_avatar_image);
        titleText=(TextView)itemView.findViewById(R.id.video_title);
        sizeText=(TextView)itemView.findViewById(R.id.video_size_text);
        stateText=(TextView)itemView.findViewById(R.id.video_state_text);
        progressBar=(ProgressBar)itemView.findViewById(R.id.video_progress);
        pauseButton=(ImageView)itemView.findViewById(R.id.download_pause);
        ApolloApplication.getSysCore().getAppService(DownloadManager.class).addCallback(this);//注册进度更新
        deleteButton=(ImageView)itemView.findViewById(R.id.delete_btn);
        rootView=itemView;
        // Setting a listener makes the row clickable, but a tap has no effect here.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void bind(ApolloDownLoadInfo info,int position){
        this.position=position;
        FeedItem feedItem=(FeedItem) info.extraObject;
        infoId=info.infoId;
        if(feedItem.media_info.pic!=null && feedItem.media_info.pic.pic_small!=null && !TextUtils.isEmpty(feedItem.media_info.pic.pic_small.url)){
            Glide.with(ApolloApplication.getContext()).load(feedItem.media_info.pic.pic_small.url).placeholder(R.color.new_bg2).transform(new BitmapTransformation[]{
                    new CenterCrop((Context) activity),
                    new RoundedCornersTransformation(itemView.getContext(), 2),
            }).into(avatarImage);
        }else{
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.new_bg2);
        }
        titleText.setText(info.title);
        // Shown as downloaded size / total size, each passed through AppUtils.formatSize.
        sizeText.setText(AppUtils.formatSize(info.downloadSize) + "/" + AppUtils.formatSize(info.totalSize));
        stateText.setText(getStateText(info.state));
        int progress=0;
        // A total of zero or less leaves progress at 0 and avoids dividing by zero; multiplying by
        // 100 before dividing keeps integer precision, e.g. 512*100/2048 = 25.
        if (info.totalSize>0){
            progress=(int)(info.downloadSize*100/info.totalSize);
        }
        progressBar.setProgress(progress);
        rootView.setTag(position);
        if(info.state==DownLoadState.STOP.getState()){//如果是暂停状态就显示暂停按钮
            pauseButton.setVisibility(View.VISIBLE);
        }else{
            pauseButton.setVisibility(View.GONE);
        }
        if(feedItem.deleteModel){
            deleteButton.setVisibility(View.VISIBLE);
        }else{
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(int state, String infoId) {//状态切换
        // Only the label and the pause button change here; the progress bar and size text are left
        // as they are.
        if(!TextUtils.isEmpty(infoId)&&infoId.equals(this.infoId)){
            stateText.setText(getStateText(state));
            if(state==DownLoadState.STOP.getState()){//如果是暂停状态就显示暂停按钮
                pauseButton.setVisibility(View.VISIBLE);
            }else{
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressChanged(int progress, String infoId, String filePath) {//进度更新
        if(downloadManager!=null){
            // The progress and filePath arguments are not used; the bar is recomputed from the
            // adapter item at the position recorded by bind.
            if(infoId.equals(this.infoId)){
                ApolloDownLoadInfo info=downloadManager.getItem(position);
                if(info!=null){
                    int progressLength=0;
                    if(info.totalSize>0){
                        // Same percentage rule as in bind, e.g. 3 of 4 units gives 75.
                        progressLength=(int)(100*info.downloadSize/info.totalSize);
                    }
                    if(progressBar!=null){
                        progressBar.setProgress(progressLength);
                    }
                    sizeText.setText(AppUtils.formatSize(info.downloadSize) + "/" + AppUtils.formatSize(info.totalSize));
                }
            }
        }
    }

    /**
     * Maps START, STOP, PENDING and ERROR to their labels; any other state gives an empty string.
     */
    public String getStateText(int state){
        if(state==DownLoadState.START.getState()){
            return "下载中";
        }else if(state==DownLoadState.STOP.getState()){
            return "已暂停";
        }else if(state==DownLoadState.PENDING.getState()){
            return "等待下载";
        }else if(state==DownLoadState.ERROR.getState()){
            return "下载失败";
        }else{
            return "";
        }
    }
}
