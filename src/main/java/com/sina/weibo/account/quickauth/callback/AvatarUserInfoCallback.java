/*
 * Single-method callback through which an AvatarUserInfo result is delivered.
 */
package com.sina.weibo.account.quickauth.callback;

import com.sina.weibo.account.quickauth.module.AvatarUserInfo;

/**
 * @Desc : 头像用户信息回调接口
 */
public interface AvatarUserInfoCallback {
    void onUserInfo(AvatarUserInfo userInfo);
}
