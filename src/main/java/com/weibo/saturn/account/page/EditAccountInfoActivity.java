/*
 * Checks the nickname typed on this page when the title bar's right button is pressed, stores it
 * on the current user and in ConfigPreferences, then routes to main and finishes so this page is
 * left behind.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.w.video.R;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.utils.ToastUtils;

/**
 * Fill-in page opened after an SMS login made a new account: takes a nickname and goes on to the
 * main page. The app has no request that updates the user info on the server, so the nickname is
 * kept only where the app already keeps the user's name: the current user and the "user_name"
 * setting.
 */
public class EditAccountInfoActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account_info);
        setTitle(R.string.edit_account_title);
        showRightButton(getString(R.string.edit_account_next));
    }

    @Override
    protected void onRightButtonClick() {
        // Trimmed first, so a nickname made only of spaces counts as empty and is refused with a
        // toast.
        String nickname = ((EditText) findViewById(R.id.edit_account_nickname)).getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(getString(R.string.edit_account_nickname_empty));
            return;
        }
        // With no current user, only the setting is written.
        User user = getAppService(AccountManager.class).getCurrentUser();
        if (user != null) {
            user.setScreen_name(nickname);
        }
        ConfigPreferences.put(this, "user_name", nickname);
        Router.getInstance().from("main").navigate(this);
        // Finishing after navigate takes this page off the back stack, so Back from main does not
        // return to it.
        finish();
    }
}
