/*
 * Holds which of two feed types a user profile list shows, starting at defaultType, along with the
 * profile presenter that setType notifies. setType calls switchToFeed with no null check, so
 * setFeedPresenter must run first.
 */
package com.weibo.saturn.feed.adapter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.presenter.feedlist.UserProfilePresenter;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

public class UserFeedListAdapterManager extends ListManagerImpl {

    public final String tag = "UserFeedListAdapterManager";

    /**
     * Type values used here: defaultType is 0 and fallbackType is 1.
     */
    public static int fallbackType = 1;
    public static int defaultType = 0;

    private int type;

    public int getType() {
        return type;
    }

    private UserProfilePresenter feedPresenter;

    public UserFeedListAdapterManager(ApolloContext host) {
        super(host);
        type = defaultType;
    }

    public void setFeedPresenter(UserProfilePresenter feedPresenter) {
        this.feedPresenter = feedPresenter;
    }

    public void setType(int type) {
        this.type = type;
        System.out.println("zhoulan" + type);
        feedPresenter.switchToFeed();

    }
}
