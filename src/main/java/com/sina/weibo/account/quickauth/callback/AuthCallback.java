package com.sina.weibo.account.quickauth.callback;

import com.sina.weibo.account.quickauth.module.AuthError;
import com.sina.weibo.account.quickauth.module.AuthToken;

/**
 * @Desc : 授权回调接口，用于外层接口的回调
 */
public interface AuthCallback {
    /**
     * 授权成功
     *
     * @param authToken token
     */
    void onSuccess(AuthToken authToken);

    /**
     * 授权失败
     *
     * @param error error
     */
    void onFailure(AuthError error);

    /**
     * 取消授权
     */
    void onCancel();

}
