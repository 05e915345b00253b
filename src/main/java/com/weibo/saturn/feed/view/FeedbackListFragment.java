/*
 * Shows a list for one channel id. newInstance stores the id in the arguments, and onCreateView
 * binds a FeedbackView with it and creates a FeedbackPresenter that also gets the host activity
 * and the id, then links the two. The controller is initialized once the activity exists, saves
 * state, and unregisters on destroy. onReady shows the refresh indicator, scrolls to the top and
 * reloads.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.FeedbackPresenter;
import com.weibo.saturn.feed.presenter.feedlist.FeedbackView;

public class FeedbackListFragment extends BaseFragment {

    private FeedbackView presenter;
    private FeedbackPresenter controller;
    public static String CHANNEL_ARG = "channel";

    /**
     * Create the fragment through this factory, because onCreateView reads CHANNEL_ARG from the
     * arguments and throws if none were set.
     */
    public static FeedbackListFragment newInstance(String channelId) {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        args.putString(CHANNEL_ARG, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_list_layout, container, false);

        presenter = new FeedbackView();
        presenter.bind(view, getArguments().getString(CHANNEL_ARG));
        controller = new FeedbackPresenter(presenter, this, getActivity(),
                getArguments().getString(CHANNEL_ARG));
        presenter.setPresenter(controller);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller.initialize(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.restoreState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReady() {
        if (presenter != null && controller != null) {
            presenter.setRefreshing(true);
            presenter.scrollTo(0, 0);
            // Runs after the refreshing state and scroll are applied, so the indicator is already
            // showing while the reload runs.
            controller.refresh();
        }
    }
}
