/*
 * Implements the result callback by forwarding the context and video-mode flag unchanged to
 * VideoShareHelper.showShareMenu, which opens the share menu.
 */
package com.weibo.saturn.share.bridge;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.listener.ResultCallback;
import com.weibo.saturn.share.VideoShareHelper;

/**
 * 分享按钮实现
 *
 */
public class ShareCallbackImpl implements ResultCallback{

  @Override public void onResult(ApolloContext context,boolean pModeVideo) {
    VideoShareHelper.showShareMenu(context,pModeVideo);
  }
}
