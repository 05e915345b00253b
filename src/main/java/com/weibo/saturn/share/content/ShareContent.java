/*
 * Base type for what the share flow sends. Subclasses supply the title, description, link, image
 * URL, attached data object and channel label. The base class holds the creating Context, an
 * optional Bitmap and a Bundle of boolean flags that exists from construction.
 */
package com.weibo.saturn.share.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 分享的内容
 */
@SuppressWarnings("unused")
public abstract class ShareContent {

  private Context context;

  private Bitmap bitmap;

  private Bundle extras;

  public ShareContent(Context context) {
    this.context = context;
    extras = new Bundle();
  }

  //*****获取数据******//
  public abstract String getTitle();

  public abstract String getDescription();

  public abstract String getShareUrl();

  public abstract String getImageUrl();

  public abstract Object getData();

  public abstract String getChannelName();

  //*******************//
  public Context getContext() {
    return context;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Only writes into the extras Bundle; a repeated key overwrites the earlier value. No accessor
   * for the Bundle is shown here.
   */
  public void putFlag(String key, boolean dirty) {
    this.extras.putBoolean(key, dirty);
  }
}
