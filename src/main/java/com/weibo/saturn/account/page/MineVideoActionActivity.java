/*
 * Shows a history list driven by a HistoryPresenter built from the route extras, with a
 * HistoryView bound to the activity's root layout. The right button toggles edit mode. Back
 * presses are consumed in stages before the activity closes.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;

import com.w.video.R;
import com.weibo.saturn.account.presenter.HistoryPresenter;
import com.weibo.saturn.account.presenter.HistoryView;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.video.VideoPlayManager;

public class MineVideoActionActivity extends BaseLayoutActivity {

    private HistoryPresenter playPresenter;
    private HistoryView actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_action_layout);
        showRightButton("编辑");
        actionView = new HistoryView();
        // The view is built and initialised before it is linked to the presenter, and start runs
        // last so it has a ready view to fill.
        playPresenter = new HistoryPresenter(this, actionView, getRouteExtras());
        actionView.initViews(findViewById(R.id.action_root_view));
        actionView.setPresenter(playPresenter);

        playPresenter.start();
    }


    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        playPresenter.toggleEditMode();
    }


    @Override
    public void onBackPressed() {
        // Each back press is handled in order: stop video rendering if stopRendering reports it
        // did so, otherwise leave edit mode if exitEditMode reports it was active. Only when both
        // return false does the activity close. For example, while playing in edit mode, three
        // presses are needed: stop, exit edit, close.
        if (VideoPlayManager.getInstance().stopRendering()) {
            return;
        }
        if (playPresenter.exitEditMode()) {
            return;
        }
        super.onBackPressed();
    }
}
