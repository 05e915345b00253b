/*
 * Builds the "mine" page by pairing an AccountView with an AccountPresenter and forwarding
 * fragment lifecycle events to them. Both are created in onCreateView. The presenter starts once
 * the host activity exists, the view refreshes on every resume, and activity results go to the
 * presenter. onDestroy unregisters the presenter. onReady repeats the refresh and start, but only
 * once both objects exist.
 */
package com.weibo.saturn.account.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.presenter.AccountPresenter;
import com.weibo.saturn.account.presenter.AccountView;
import com.weibo.saturn.core.base.BaseFragment;

/**
 * 我的页面
 */

public class MineFragment extends BaseFragment {
    /**
     * The presenter; the "view" field below holds the AccountView it drives.
     */
    private AccountPresenter mineFragmentPresenter;

    /**
     * Stays null until onCreateView runs, which is why onReady checks it before use.
     */
    private AccountView mineFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_mine_layout, container, false);

        mineFragmentView = new AccountView();

        // The presenter receives the view at construction and the view receives the presenter
        // through setHost just after, so both links exist before initViews runs.
        mineFragmentPresenter = new AccountPresenter(mineFragmentView, this);

        mineFragmentView.setHost(mineFragmentPresenter);

        Log.w("onCreateView", "OnCreateView执行了");
        // Whatever initViews returns becomes the fragment's root view.
        return mineFragmentView.initViews(layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter starts here rather than in onCreateView, so it runs only after the host
        // activity has been created.
        mineFragmentPresenter.start();
        Log.w("onActivityCreated", "onActivityCreated执行了");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result unfiltered; the presenter decides which request codes matter to
        // it.
        mineFragmentPresenter.onActivityResult(requestCode, resultCode, data);
        Log.w("onActivityResult", "onActivityResult执行了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onDestroy; the presenter is not started again after this on the same
        // instance.
        mineFragmentPresenter.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each return to the page, including the first one right after
        // onActivityCreated.
        mineFragmentView.refresh();
        Log.w("onResume", "onResume执行了");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("onPause", "onPause执行了");
    }

    @Override
    public void onReady() {
        // onReady can fire before onCreateView has built the pair; in that case nothing happens.
        if (mineFragmentView != null && mineFragmentPresenter != null) {

            mineFragmentView.refresh();
            mineFragmentPresenter.start();
        }
    }


}
