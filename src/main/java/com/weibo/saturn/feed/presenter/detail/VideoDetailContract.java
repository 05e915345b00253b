/*
 * Declares the callback a video detail presenter implements on top of Startable: back handling,
 * pause, reloading details and replay.
 */
package com.weibo.saturn.feed.presenter.detail;

import com.weibo.saturn.core.base.Startable;

public interface VideoDetailContract {
    interface PlayerCallback extends Startable {
        boolean backPress();

        void backDone();

        void pause();

        void reloadDetailInfo();

        void replay();
    }


}
