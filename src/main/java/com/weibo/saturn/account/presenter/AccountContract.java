/*
 * Pairs a view showing login state and the account list with a startable presenter handling menu
 * picks and adding accounts.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.Startable;

public interface AccountContract {
    interface AccountView {

        void setLoggedIn(boolean loggedIn);

        void showAccountList();
    }

    interface AccountPresenterApi extends Startable {
        void onMenuSelected(int position);

        void onAddAccount();

        Integer getType();

        ApolloContext getContext();
    }
}
