/*
 * Starts a video share. It builds a VideoShareContent holding the video and a removeVideo flag,
 * logs a video_share event, starts loading the cover as a bitmap, and requests a share link from
 * the server. Only when the link arrives does it set the URL on the content and open the
 * ShareBuilder dialog, so on a failed request this code opens no dialog. The cover load runs
 * independently, so the content may not have the cover bitmap yet when an item is tapped.
 */
package com.weibo.saturn.share;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.account.AccountManager;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.ShareLinkDate;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.target.WeicoTarget;
import com.weibo.saturn.share.content.ImageShareContent;
import com.weibo.saturn.share.content.VideoShareContent;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.MediaActionRequests;

import java.util.HashMap;
import java.util.Map;

public class VideoShareHelper {

    /**
     * type selects the panels as in ShareBuilder.addPanels, where 0 adds watch-later; showTitle is
     * passed to ShareDialog.
     */
    public static void shareVideoOptions(final ApolloContext host,final Video_info video_info, final int type, final boolean removeVideo,final boolean showTitle) {
        final VideoShareContent videoContent = new VideoShareContent(host.getSourceContext());
        videoContent.putFlag("removeVideo", removeVideo);
        videoContent.setVideo(video_info);
        Map<String,String> map= new HashMap<>();
        map.put("VideoID",""+video_info.getMedia_id());
        EventLogger.logEventWithParams("video_share", map);
        Glide.with(host.getSourceContext())
                .load(video_info.getCover().getUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        videoContent.setBitmap(bitmap);
                    }
                });

        // The passbook string is parsed as a long, so a non-numeric value throws
        // NumberFormatException before the request is made.
        MediaActionRequests.requestShareUrl(ApolloApplication.getSysCore(), Long.parseLong(AccountManager.getInstance().getPassbook()), video_info.getAuthor().getUid(),
                video_info.getMedia_id(), new WeicoTarget<ShareLinkDate>() {
                    @Override
                    public void onRequestSuccess(ShareLinkDate result) {
                         onShareLinkReceived(result);
                    }

                    // Sets the received link on the content, then builds the panels for type and
                    // shows the dialog.
                    public void onShareLinkReceived(ShareLinkDate introduce) {
                        super.onRequestSuccess(introduce);
                        System.out.println("zhangsan"+introduce.getUrl());
                        videoContent.setLink(introduce.getUrl());
                        ShareBuilder builder = new ShareBuilder(videoContent, type, host);
                        builder.show(showTitle);
                    }

                    // The failure overrides only delegate to the superclass, so no dialog or
                    // message comes from here.
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                    }

                    @Override
                    public void onRequestFailure(Exception e) {
                        super.onRequestFailure(e);
                    }

                    @Override
                    public void onResponseFailure(String errorCode, String errorMessage) {
                        super.onResponseFailure(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Always passes removeVideo as true.
     */
    public static void shareVideo(ApolloContext host, Video_info video_info,int type, boolean showTitle) {
        shareVideoOptions(host, video_info, type, true,showTitle);
    }

    /**
     * Opens a dialog holding only the four platform share buttons, over a new ImageShareContent;
     * this method sets no video or link on it.
     */
    public static void showShareMenu(ApolloContext host,boolean showTitle) {
        ImageShareContent videoShareContent = new ImageShareContent(host.getSourceContext());
        ShareBuilder shareBuilder = new ShareBuilder(videoShareContent);
        shareBuilder.addSharePanel().show(showTitle);
    }

}
