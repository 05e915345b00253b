/*
 * Shows the video list of one channel. newInstance stores the channel under "channel", and
 * onCreateView reads it to build a FeedListView and a FeedRecommendPresenter and link them. The
 * presenter restores its state after the activity is created, saves it with the fragment and is
 * unregistered on destroy, while onReady marks the view refreshing and asks the presenter to
 * refresh.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.FeedListView;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;

/**
 * 视频的列表，有频道分类
 */
public class FeedListFragment extends BaseFragment {

    private FeedListView view;
    private FeedRecommendPresenter presenter;

    /**
     * 指定类，设置参数
     *
     * @return A new instance of fragment FeedListFragment.
     */
    public static FeedListFragment newInstance(String channel) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        // The key must match the two reads in onCreateView; a fragment made without newInstance
        // has null arguments and fails there.
        args.putString("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_list_layout, container, false);
        view = new FeedListView();
        view.initView(rootView, getArguments().getString("channel"));
        presenter = new FeedRecommendPresenter(view, this, getArguments().getString("channel"));
        view.setPresenter(presenter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter exists here because onCreateView always runs before onActivityCreated.
        presenter.restoreState(savedInstanceState);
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
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReady() {
        // Guards against onReady arriving before onCreateView has built the view and the
        // presenter.
        if (view != null && presenter != null) {
            view.setRefreshing(true);
            view.setVisibleData(0, 0);
            presenter.refresh();
        }
    }
}
