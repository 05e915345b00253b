/*
 * Keeps the account view in step with the login state. start() registers on the event bus and
 * shows the account list only when a user is logged in. Menu picks and add-account open routed
 * screens, and onActivityResult updates the view from what those screens return. The request codes
 * given to the router (5001, 5004) are the ones matched later in onActivityResult, so the two
 * places must stay in sync. unregister() pairs with the registration made in start().
 */
package com.weibo.saturn.account.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.account.AccountManager;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.relation.model.FollowCountChange;

public class AccountPresenter implements AccountContract.AccountPresenterApi {
    private AccountContract.AccountView view;
    private BaseFragment host;

    public AccountPresenter(AccountContract.AccountView view, BaseFragment host) {
        this.view = view;
        this.host = host;
    }

    @Override
    public void start() {
        EventBus.getInstance().register(this);
        // The fragment's activity is cast to BaseActivity, so the host must be attached to one
        // when start() runs.
        if (AccountManager.isLoggedIn((BaseActivity) host.getActivity())) {
            view.setLoggedIn(true);
            view.showAccountList();
        } else {
            view.setLoggedIn(false);
        }
    }

    @Override
    public void onMenuSelected(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                Router.getInstance().from("login").navigate(host);
                break;
            case 1:
                Router.getInstance().from("login").navigate(host);
                break;
            case 2:
                Router.getInstance().from("login").navigate(host);
                break;
            case 3:
                // This is the menu item that sets request code 5001, so its result reaches the
                // login branch of onActivityResult.
                Router.getInstance().from("login").setRequestCode(5001).navigate(host);
                break;
        }
    }

    /**
     * Only RESULT_OK is handled. Request code 5004 comes from onAddAccount and re-checks the login
     * state, because the account may have been removed; 5001 (the login button's) and 5003 are
     * taken as a successful login, and the signed-in user's info is shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 5004:
                    if (AccountManager.isLoggedIn((BaseActivity)host.getActivity())) {
                        view.setLoggedIn(true);
                    } else {
                        view.setLoggedIn(false);
                    }
                    break;
                case 5001:
                case 5003:
                    view.setLoggedIn(true);
                    view.showAccountList();
                    break;
            }
            // 刷新关注数量
            EventBus.getInstance().post(new FollowCountChange());
        }

    }

    @Override
    public ApolloContext getContext() {
        return host;
    }

    @Override
    public void onAddAccount() {
        // Request code 5004 routes the result to the branch that re-reads the login state instead
        // of assuming a login.
        Router.getInstance().from("accountManager").setRequestCode(5004).navigate(host);
    }

    @Override
    public Integer getType() {
        return 0;
    }

    /**
     * Call this when the host goes away, to undo the register call made in start().
     */
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
