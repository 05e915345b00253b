package com.sina.weibo.account;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;

/**
 * Static access to the account service for pages and views that hold no service handle.
 * Logged in means the service reports user type 2; a visitor or no user counts as a guest.
 */
public class AccountManager {
    /**
     * An eager singleton; only getUid and getPassbook need the instance.
     */
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private static com.weibo.saturn.framework.account.AccountManager service(ApolloContext context) {
        return context.getAppService(com.weibo.saturn.framework.account.AccountManager.class);
    }

    public static boolean isLoggedIn(ApolloContext context) {
        return service(context).getUserType() == 2;
    }

    public static boolean isGuest() {
        // Uses the app-wide context, so it can be called where no page context is at hand.
        return !isLoggedIn(ApolloApplication.getSysCore());
    }

    public static User getCurrentUser() {
        return service(ApolloApplication.getSysCore()).getCurrentUser();
    }

    /**
     * The current user's uid, or null with no user.
     */
    public String getUid() {
        // Reads the current user afresh on each call; nothing is cached here.
        User user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    /**
     * The current user's passbook; "10000" with no user, as User gives for an empty uid.
     */
    public String getPassbook() {
        User user = getCurrentUser();
        return user == null ? "10000" : user.getPassbook();
    }
}
