/*
 * Connects a DiscoveryView, which is held in the field named presenter, to a DiscoveryPresenter.
 * onCreateView binds the view and builds the presenter from the view and this fragment, then gives
 * the view a reference back. Later lifecycle calls are forwarded: initialize after the activity
 * exists, restoreState while saving state, and unregister on destroy.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.DiscoveryPresenter;
import com.weibo.saturn.feed.presenter.feedlist.DiscoveryView;

public class DiscoveryFragment extends BaseFragment {
    private DiscoveryView presenter;
    private DiscoveryPresenter secondaryPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_layout, container, false);
        presenter = new DiscoveryView();
        // The view is bound with the fixed channel key "channel" rather than a fragment argument.
        presenter.bind(view, "channel");
        secondaryPresenter = new DiscoveryPresenter(presenter, this);
        presenter.setPresenter(secondaryPresenter);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on onCreateView having created secondaryPresenter. Initialization waits until the
        // host activity exists.
        secondaryPresenter.initialize(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        secondaryPresenter.restoreState(outState);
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
        secondaryPresenter.unregister();
    }

    @Override
    public void onReady() {
        // Shows the refreshing state and scrolls to the top but, unlike FeedbackListFragment, does
        // not ask the presenter to refresh.
        if (presenter != null && secondaryPresenter != null) {
            presenter.setRefreshing(true);
            presenter.scrollTo(0, 0);
        }
    }
}
