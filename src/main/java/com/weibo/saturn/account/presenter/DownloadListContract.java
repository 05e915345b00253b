/*
 * Declares the actions DownloadListView forwards from its buttons; DownloadListPresenter
 * implements them.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.base.Startable;

public class DownloadListContract {
    public interface View2 extends Startable {
        void refreshProgress();

        void selectAll();

        void deleteSelected();

        void gotoDownloading();
    }
}
