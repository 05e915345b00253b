/*
 * Shows the saved accounts and lets the user switch to one, add one, or sign out. onCreate reads
 * the current user, builds the list and footer, registers a receiver, then loads users
 * asynchronously into the accounts list that the adapter and click handler both read. Tapping an
 * account runs a LoginTask whose callbacks save the user, broadcast the switch and finish
 * broadcasts, and return to main. Tapping the add row routes to login and waits in
 * onActivityResult. The exit footer broadcasts finish, closes the page, refreshes the session and
 * then logs in the first user whose user type is 0.
 */
package com.sina.weibo.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.w.video.R;
import com.bumptech.glide.Glide;
import com.sina.weibo.common.BroadcastHelper;
import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.task.LoginTask;
import com.sina.weibo.account.task.RefreshSessionTask;
import com.sina.weibo.account.task.ResultCallback;
import com.sina.weibo.account.task.UserListTask;
import com.sina.weibo.account.utils.AccountUtils;
import com.sina.weibo.account.view.RoundedImageView;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.ConfigPreferences;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends BaseLayoutActivity {
    private ListView accountList;
    private View exitFooter;
    /**
     * Created lazily on the first showProgress(true) and reused after that.
     */
    private Dialog progressDialog;
    private AccountAdapter adapter;
    /**
     * Captured once in onCreate; loadAccounts compares each uid against it to pick the type 0 row.
     */
    private User currentUser;
    /**
     * Holds the most recent LoginTask started by loadAccount.
     */
    private LoginTask presenter;
    /**
     * The login route is started with this code, and onActivityResult acts only on results that
     * carry it.
     */
    private final int loginRequestCode = 1;
    /**
     * Backing list for the adapter and the click handler; after a load it holds N users followed
     * by one add row.
     */
    private List<AccountItem> accounts = new ArrayList<>();
    /**
     * Closes this page whenever another part of the app sends ACTION_FINISH_ACCOUNT; registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastHelper.AccountBroadcastReceiver receiver = new BroadcastHelper.AccountBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BroadcastActions.ACTION_FINISH_ACCOUNT.equals(action)) {
                finish();
            }
        }
    };

    /**
     * Reads accounts directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (AccountManagerActivity.this.accounts != null) ? AccountManagerActivity.this.accounts
                    .size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than an AccountItem; callers look the item up in
            // accounts themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh view on every call and ignores convertView, so no state carries
            // over between rows.
            View v = LayoutInflater.from(
                    AccountManagerActivity.this.getApplicationContext())
                    .inflate(R.layout.account_manager_listitem_view, null);
            RoundedImageView portraitView = (RoundedImageView) v
                    .findViewById(R.id.ivPortrait);
            portraitView.setRoundBackground(true);

            ImageView ivPortraitMask = (ImageView)v.findViewById(R.id.ivPortraitMask);
            TextView accountName = (TextView) v
                    .findViewById(R.id.tvAccountName);
            AccountItem accountItem = AccountManagerActivity.this.accounts.get(position);
            // The mask is shown only on the type 0 row, the signed-in account; fresh views need no
            // reset for the other rows.
            if (accountItem.type == 0)
                ivPortraitMask.setVisibility(View.VISIBLE);
            accountName
                    .setText(((AccountItem) AccountManagerActivity.this.accounts
                            .get(position)).user.getScreen_name());

            // 类型 6 为“添加账号”条目
            if (6 == accountItem.type) {
                // The add row holds a blank User, so its image and label are replaced here with
                // the fixed add-account assets.
                portraitView
                        .setImageResource(R.drawable.accountmanage_add);
                accountName.setText(R.string.add_new_account);
            } else {
                // Every user row first gets the default avatar; for example, the current user with
                // a saved URL gets this load, then the load below into the same view replaces it.
                Glide.with(AccountManagerActivity.this)
                        .load(Integer.valueOf(R.mipmap.ic_profile_avatar))
                        .placeholder(R.mipmap.ic_profile_avatar)
                        .transform(new CircleCrop(AccountManagerActivity.this))
                        .into(portraitView);
            }
            // avatarUrl is filled only for the type 0 row, so only that row can show a remote
            // image.
            if (!TextUtils.isEmpty(accountItem.avatarUrl)) {
                Glide.with(AccountManagerActivity.this).load(accountItem.avatarUrl)
                        .placeholder(R.mipmap.ic_profile_avatar)
                        .transform(new CircleCrop(AccountManagerActivity.this))
                        .into(portraitView);
            }
            return v;
        }
    }

    /**
     * One list row: type 0 is the signed-in account, 1 any other saved account, 6 the trailing
     * add-account row.
     */
    public static class AccountItem {
        public User user;
        public String avatarUrl;
        public Integer type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadAccounts, whose callback relies on currentUser to mark the type 0
        // row.
        loadCurrentUser();
        // Creates the adapter that the asynchronous load callback later notifies, so it has to
        // precede loadAccounts.
        initViews();
        applyToolbarMode();
        receiver.register(this);
        loadAccounts();
    }

    /**
     * Lists the saved accounts, the signed-in one (type 0) with its avatar, then the "add account"
     * row (type 6).
     */
    private void loadAccounts() {
        new UserListTask(this, new UserListTask.UserListCallback() {
            @Override
            public void onUsersLoaded(List<User> users) {
                // Clearing first keeps a repeated load from duplicating rows.
                accounts.clear();
                for (User user : users) {
                    AccountItem item = new AccountItem();
                    item.user = user;
                    // With no current user every row gets type 1; otherwise only the row whose uid
                    // matches gets 0.
                    item.type = currentUser != null && user.getUid().equals(currentUser.getUid()) ? 0 : 1;
                    if (item.type == 0) {
                        // Avatar URL stored under "user_avatar", defaulting to "", which the
                        // adapter treats as absent.
                        item.avatarUrl = (String) ConfigPreferences.get(AccountManagerActivity.this, "user_avatar", "");
                    }
                    accounts.add(item);
                }
                // Always appended last; with two users, positions 0 and 1 are accounts, 2 is the
                // add row, and the exit footer follows at 3.
                AccountItem addItem = new AccountItem();
                addItem.user = new User();
                addItem.type = 6;
                accounts.add(addItem);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {
            }
        }).submit();
    }

    private void initViews() {
        setContentView(R.layout.account_manager_activity);
        accountList = (ListView) findViewById(R.id.lvAccountManager);
        adapter = new AccountAdapter();
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past accounts.size(), such as the footer's, are ignored here;
                // the footer has its own click listener.
                if (AccountManagerActivity.this.accounts == null
                        || position >= AccountManagerActivity.this.accounts.size()) {
                    return;
                }
                AccountItem accountItem = (AccountItem) AccountManagerActivity.this.accounts
                        .get(position);
                if (accountItem.type == 6) {
                    AccountManagerActivity.this.addAccount();
                } else {
                    AccountManagerActivity.this.loadAccount(accountItem.user);
                }
            }

        });
        // Inflated without a parent and added before setAdapter, an order that older ListView
        // versions require for footers.
        exitFooter = LayoutInflater.from(getApplication()).inflate(
                R.layout.account_manager_exitaccount, null);
        accountList.addFooterView(exitFooter);
        exitFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before exitAccount finishes the page; after that,
                // showProgress returns early.
                showProgress(true);
                AccountManagerActivity.this.exitAccount();
            }
        });
        accountList.setAdapter(adapter);
    }

    private void loadCurrentUser() {
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("from");
        }
        currentUser = getCurrentUser();
    }

    private void applyToolbarMode() {

    }

    /**
     * 切换账号
     *
     * @param user
     */
    private void loadAccount(User user) {
        if (user == null)
            return;
        // Builds the login request for the chosen saved user; success ends in backToMain, and
        // onUserSaved tells other screens about the switch.
        LoginTask.LoginParams loginParams = new LoginTask.LoginParams(0, user);
        loginParams.uid = user.getName();
        presenter = new LoginTask(this, new LoginTask.LoginCallback() {
            @Override
            public void onUserLoggedIn(User user) {
                AccountManagerActivity.this.showProgress(false);
                AccountManagerActivity.this.backToMain();

            }

            @Override
            public void onUserSaved(User user) {
                // Persists the user, then broadcasts the switch and the finish action inside this
                // app's package.
                QuickAuthUtils.saveUser(AccountManagerActivity.this, user);
                AccountManagerActivity.this.broadcastIntent(AccountManagerActivity.this, new Intent(BroadcastActions.ACTION_ACCOUNT_SWITCHED));
                AccountManagerActivity.this.broadcastIntent(AccountManagerActivity.this, new Intent(BroadcastActions.ACTION_FINISH_ACCOUNT));

            }

            @Override
            public void onLoginError(Throwable t, String errorMessage) {
                AccountManagerActivity.this.showProgress(false);
                // Only an APIException whose error has isjump 1 and a non-empty errurl routes to
                // that URI; any other failure just hides the progress dialog.
                if (t != null && t instanceof APIException) {
                    RequestErrorMessage error = ((APIException) t)
                            .getErrorMessage();
                    if (error.isjump == 1
                            && !TextUtils.isEmpty(error.getErrurl())) {
                        Uri from = Uri.parse(error.getErrurl());
                        Router.getInstance().from(from)
                                .navigate(AccountManagerActivity.this);
                        return;
                    }
                }
            }
        }, loginParams);
        // The task's own progress is turned off because this page shows its dialog through
        // showProgress right after submitting.
        presenter.disableProgress();
        presenter.submit();
        showProgress(true);
    }

    private User getCurrentUser() {
        AccountManager accountManager = ApolloApplication
                .getSysCore()
                .getAppService(AccountManager.class);
        // A missing AccountManager service yields null, which makes every listed account type 1.
        return accountManager == null ? null : accountManager.getCurrentUser();

    }

    /**
     * 添加新账号
     */
    private void addAccount() {

        // The result arrives in onActivityResult with loginRequestCode.
        Router.getInstance().from("login")
                .setRequestCode(loginRequestCode).navigate(this);

    }

    /**
     * 回到主页并关闭当前页面
     */
    private void backToMain() {

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing main screen forward and clears the activities
        // above it before this page finishes.
        Router.getInstance().from("main")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigate(this);

        finish();
    }

    private void exitAccount() {
        // Tells the other account pages to close, then finishes this one before the session
        // refresh runs on the executor.
        AccountUtils.sendSelfBroadcast(
                AccountManagerActivity.this, new Intent(
                        BroadcastActions.ACTION_FINISH_ACCOUNT));

        finish();
        ExecutorManager.getInstance().execute(
                new RefreshSessionTask(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // A null or false result stops here without switching accounts.
                        if (result == null || !result) {
                            AccountManagerActivity.this
                                    .showProgress(false);
                            return;
                        }
                        AccountManagerActivity.this.showProgress(false);
                        List<User> users = ApolloApplication.getSysCore()
                                .getAppService(AccountManager.class)
                                .getAllUsers();
                        // Logs in only the first user whose user type is 0; if none matches,
                        // nothing else happens.
                        for (User user : users) {
                            if (user.getUserType() == 0) {
                                AccountManagerActivity.this.loadAccount(user);
                                break;
                            }
                        }
                    }
                }));
    }

    public void showProgress(boolean visible) {
        // After finish() nothing is shown or dismissed, so callbacks arriving later cannot touch
        // the dialog.
        if (this.isFinishing()) {
            return;
        }
        if (visible) {
            if (progressDialog == null) {
                progressDialog = DialogUtils
                        .createProgressDialog(
                                R.string.processing,
                                AccountManagerActivity.this);
                // Non-cancelable, so only showProgress(false) closes it.
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            // Hiding before any dialog has been created does nothing.
            if (progressDialog == null) {
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started with loginRequestCode closes the account pages and
        // returns to main.
        if (resultCode == RESULT_OK && requestCode == loginRequestCode) {
            broadcastIntent(this, new Intent(BroadcastActions.ACTION_FINISH_ACCOUNT));
            backToMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        receiver.unregister(this);
    }

    private void broadcastIntent(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Limits delivery to receivers in this app's package; a null context sends nothing.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
