/*
 * Hosts the "channel" video feed: it inflates the list layout, creates a FeedListView and a
 * FeedRecommendPresenter for the "channel" stream and links the two both ways. Lifecycle calls are
 * passed on to the presenter to save, restore and unregister it, and onReady starts a refresh.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.FeedListView;
import com.weibo.saturn.feed.presenter.feedlist.FeedRecommendPresenter;

public class FeedVlogFragment extends BaseFragment {
    private FeedRecommendPresenter channelPresenter;
    private FeedListView listPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_vlog_list_layout, container, false);
        
        // The list view is set up before the presenter is built with it and only then receives the
        // presenter, so each holds the other.
        listPresenter = new FeedListView();
        listPresenter.initView(rootView, "channel");
        channelPresenter = new FeedRecommendPresenter(listPresenter, this, "channel");
        listPresenter.setPresenter(channelPresenter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores presenter state here, after onCreateView has created the presenter.
        channelPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channelPresenter.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelPresenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReady() {
        // Does nothing until onCreateView has created both objects.
        if (listPresenter != null && channelPresenter != null) {
            listPresenter.setRefreshing(true);
            listPresenter.setVisibleData(0,0);
        }
    }

	@Override
	public String getUicode() {
		// Returns a fixed code string for this screen.
		return "30000327";
	}
}
