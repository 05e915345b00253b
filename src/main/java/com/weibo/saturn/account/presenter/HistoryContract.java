/*
 * Presenter contract for a list with refresh, paging, select-all, delete and a list type.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.base.Startable;

public interface HistoryContract {
    interface HistoryPresenterApi extends Startable {
        void onRefresh();
        void onLoadMore();
        void onSelectAll();
        void onDeleteClick();
        int getListType();
    }
}
