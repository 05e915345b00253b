/*
 * Share content for the app itself rather than for a video. All text and the link are fixed
 * constants, the image comes from a bundled drawable, and it has no image URL or data object.
 */
package com.weibo.saturn.share.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;

/**
 * 分享应用
 *
 */
@SuppressWarnings("unused")
public class ImageShareContent extends ShareContent {

  public ImageShareContent(Context context) {
    super(context);
  }

  @Override public Bitmap getBitmap() {
    Bitmap bitmap;
    // Decodes a new Bitmap from the application's resources on every call rather than returning a
    // stored one. Any bitmap passed to setBitmap is therefore never returned here.
    bitmap = BitmapFactory.decodeResource(ApolloApplication.getContext().getResources(),
        R.mipmap.ic_detial_save);
    return bitmap;
  }

  @Override public String getTitle() {
    return "分享喵呜视频啦";
  }

  @Override public String getDescription() {
    return "喵呜视频很有意思，大家开来看看啊";
  }

  @Override public String getShareUrl() {
    return "http://a.app.qq.com/o/simple.jsp?pkgname=com.weico.international";
  }

  /**
   * Returns null, so consumers must rely on getBitmap for the image.
   */
  @Override public String getImageUrl() {
    return null;
  }

  @Override public Object getData() {
    return null;
  }

  @Override public String getChannelName() {
    return "分享应用";
  }
}
