/*
 * Shows a feed that FeedHeaderView renders and AttentionFeedPresenter drives. onCreateView
 * initialises the view with the fixed channel string "channel", creates the presenter around it
 * and hands the presenter back to the view. Loading begins in onActivityCreated through start2,
 * and both saved state and teardown are forwarded to the presenter.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.AttentionFeedPresenter;
import com.weibo.saturn.feed.presenter.feedlist.FeedHeaderView;

public class RecommendAttentionFragment extends BaseFragment {

    private FeedHeaderView headerView;
    private AttentionFeedPresenter presenter;


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, final Bundle savedState) {
        View view = inflator.inflate(R.layout.fragment_recommend_attention_layout, container, false);
        headerView = new FeedHeaderView();
        headerView.initView(view, "channel");
        // The presenter takes the view and this fragment, so it is created after initView.
        presenter = new AttentionFeedPresenter(headerView, this);
        headerView.setPresenter(presenter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        //数据加载逻辑
        presenter.start2(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isPageVisible() {

        return super.isPageVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onReady() {
        // onReady only shows the refresh indicator and resets the list offset to 0,0; unlike the
        // other feed fragments it makes no refresh call on the presenter.
        if (headerView != null && presenter != null) {
            headerView.setRefreshing(true);
            headerView.setListOffset(0, 0);
        }
    }

}
