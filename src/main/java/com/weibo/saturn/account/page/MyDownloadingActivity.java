/*
 * Shows the in-progress download screen by pairing a DownloadManageView with a
 * DownloadManagePresenter and starting the presenter. The right button toggles select mode, and
 * the presenter unregisters on destroy.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;

import com.w.video.R;
import com.weibo.saturn.account.presenter.DownloadManagePresenter;
import com.weibo.saturn.account.presenter.DownloadManageView;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class MyDownloadingActivity extends BaseLayoutActivity {
    private DownloadManagePresenter downloadingPresenter;
    private DownloadManageView downloadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading_layout);
        setTitle("正在下载");
        showRightButton("编辑");
        downloadingPresenter = new DownloadManagePresenter(this);
        downloadingView = new DownloadManageView();
        downloadingView.initViews(findViewById(R.id.loading_root_layout));
        downloadingView.setPresenter(downloadingPresenter);
        // The view and presenter are linked both ways before start, so start can push data into an
        // initialised view.
        downloadingPresenter.setView(downloadingView);
        downloadingPresenter.start();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // Unlike the other download screen, the right button toggles select mode rather than edit
        // mode.
        downloadingPresenter.toggleSelectMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no presenter was assigned.
        if (downloadingPresenter != null) {
            downloadingPresenter.unregister();
        }
    }
}
