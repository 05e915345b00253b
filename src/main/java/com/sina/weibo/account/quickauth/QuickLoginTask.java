package com.sina.weibo.account.quickauth;

import android.content.Context;

import com.sina.weibo.account.quickauth.callback.AvatarUserInfoCallback;
import com.sina.weibo.account.quickauth.sso.QuickAuthActivity;

/**
 * Stand-in (quick sign-in through another installed app is not rebuilt here): the account that
 * the other app would offer is never there, so the callback gets no user info.
 */
public class QuickLoginTask {
    private AvatarUserInfoCallback callback;

    public QuickLoginTask(Context context, String uid, QuickAuthActivity authActivity, AvatarUserInfoCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Reports null at once, on the calling thread, so the callback must accept null.
        callback.onUserInfo(null);
    }
}
