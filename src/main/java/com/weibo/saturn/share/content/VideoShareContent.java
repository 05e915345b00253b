/*
 * Share content built from one Video_info. setVideo must be called before any getter reads the
 * video, and setLink before getShareUrl; otherwise the title and image getters throw and the URL
 * is null.
 */
package com.weibo.saturn.share.content;

import android.content.Context;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

/**
 * 视频详情分享
 */
@SuppressWarnings("unused")
public class VideoShareContent extends ShareContent {

  private String link;

  private Video_info video;

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public VideoShareContent(Context context) {
    super(context);
  }

  public void setVideo(Video_info video) {
    this.video = video;
  }

  /**
   * The title and getDescription both return the video's title, so the shared description repeats
   * the title.
   */
  @Override public String getTitle() {
    return video.getTitle();
  }

  @Override public String getDescription() {
    return video.getTitle();
  }

  @Override public String getImageUrl() {
    return video.getCover().getUrl();
  }

  @Override public String getShareUrl() {
    return getLink();
  }

  @Override public Object getData() {
    return video;
  }

  @Override public String getChannelName() {
    return "分享视频";
  }
}
