/*
 * Signs in with one remembered account. onCreate reads the uid, gsid, OAuth2 JSON, nickname and
 * avatar URL from the quick_login preferences, shows the nickname and avatar, and builds a single
 * User from them. Each tap on the button submits a LoginTask of type 12 with that User, and the
 * activity serves as both its context and its callback. A successful login closes the screen, and
 * a failure shows the error's message as a toast.
 */
package com.sina.weibo.account.quicklogin;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.account.oauth.OAuth2Codec;
import com.sina.weibo.account.task.LoginTask;
import com.w.video.R;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.ToastUtils;

/**
 * One-tap login with the account that SplashActivity stored in prefs quick_login: shows its avatar
 * and nickname, and a tap logs in through LoginTask type 12 (quick auth with the stored token).
 */
public class QuickLoginActivity extends BaseLayoutActivity implements LoginTask.LoginCallback {

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);
        SharedPreferences prefs = getAppService(StorageManager.class).getPreferences("quick_login");
        // Built once here and reused by every tap; a key that was never written leaves its field
        // null because getString falls back to null.
        user = new User();
        user.setUid(prefs.getString("quick_login_uid", null));
        user.setGsid(prefs.getString("quick_login_gsid", null));
        user.setOauth2(OAuth2Codec.fromJson(prefs.getString("quick_ oauth_token", null)));
        ((TextView) findViewById(R.id.quick_login_nickname)).setText(prefs.getString("quick_login_nickname", ""));
        Glide.with(this).load(prefs.getString("quick_login_avatar", null))
                .into((ImageView) findViewById(R.id.quick_login_avatar));
        findViewById(R.id.quick_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginTask(QuickLoginActivity.this, QuickLoginActivity.this,
                        new LoginTask.LoginParams(12, user)).submit();
            }
        });
    }

    @Override
    public void onUserLoggedIn(User user) {
        // Nothing else is done with the logged-in user here; the screen just closes.
        finish();
    }

    @Override
    public void onLoginError(Throwable error, String accountHint) {
        ToastUtils.show(error.getMessage());
    }

    @Override
    public void onUserSaved(User user) {
    }
}
