/*
 * Relays user switches from AccountManager to registered listeners on the main thread. init
 * installs an internal adapter as AccountManager's single listener. Each change is then posted to
 * a main-looper Handler, which calls every non-null listener in the list in order.
 */
package com.weibo.saturn.framework.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户切换通知,在主线程分发
 */

public class UserChangeNotifier {

    private Context context;
    private static UserChangeNotifier instance;
    private List<UserChangeListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whatever thread
     * AccountManager notifies from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UserChangeListener listener = new ListenerAdapter();

    private UserChangeNotifier() { }

    public static UserChangeNotifier getInstance() {
        if (instance == null) {
            instance = new UserChangeNotifier();
        }
        return instance;
    }

    public void init(Context ctx) {
        this.context = ctx;
        AccountManager accountManager = ApolloApplication.getSysCore().getAppService(AccountManager.class);
        // AccountManager keeps only one listener, so this replaces any listener it had before.
        accountManager.setUserChangeListener(listener);
    }

    private void postUserChanged(final User newUser, final User oldUser) {
        // newUser and oldUser are captured as finals so the Runnable can read them when it runs
        // later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(newUser, oldUser);
            }
        });

    }

    private void notifyListeners(User newUser, User oldUser) {
        for (UserChangeListener l : listeners) {
            if (l != null) {
                l.onUserChanged(newUser, oldUser);
            }
        }
    }

    private class ListenerAdapter implements UserChangeListener {
        @Override
        public void onUserChanged(User newUser, User oldUser) {
            postUserChanged(newUser, oldUser);
        }
    }
}
