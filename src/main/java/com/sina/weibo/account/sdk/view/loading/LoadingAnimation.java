package com.sina.weibo.account.sdk.view.loading;

import android.graphics.drawable.Animatable;

/**
 * 加载动画的统一接口
 */
public interface LoadingAnimation extends Animatable {
}
