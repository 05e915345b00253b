/*
 * Shows the download list screen by binding a DownloadListView to a DownloadListPresenter and
 * starting the presenter. It also asks for external storage read and write permissions. The right
 * button toggles the presenter's edit mode, and the presenter unregisters when the activity is
 * destroyed.
 */
package com.weibo.saturn.account.page;

import android.Manifest;
import android.os.Bundle;

import com.w.video.R;
import com.weibo.saturn.account.presenter.DownloadListPresenter;
import com.weibo.saturn.account.presenter.DownloadListView;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.permission.Permission;

public class MyDownloadActivity extends BaseLayoutActivity {
    private DownloadListPresenter downloadPresenter;
    private DownloadListView downloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_layout);
        setTitle("我的下载");
        showRightButton("编辑");
        downloadPresenter = new DownloadListPresenter(this);

        downloadView = new DownloadListView();
        // The order matters: bind views, register the presenter as listener, hand the view to the
        // presenter, then start, so start already has a bound view.
        downloadView.bindViews(findViewById(R.id.download_root));
        downloadView.setListener(downloadPresenter);
        downloadPresenter.setView(downloadView);
        downloadPresenter.start();

        // 初始化权限
        requestMainPermissions();
    }

    @Override
    protected Permission[] getMainPermissionList() {
        // Read and write storage permissions are both requested, each with the same rationale
        // text.
        return new Permission[]{new Permission(Manifest.permission.READ_EXTERNAL_STORAGE, "视频存储到本地需要该权限"),
                new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "视频存储到本地需要该权限")};
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        downloadPresenter.toggleEditMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that arrives without a presenter having been assigned.
        if (downloadPresenter != null) {
            downloadPresenter.unregister();
        }
    }
}
