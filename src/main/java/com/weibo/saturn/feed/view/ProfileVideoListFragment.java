/*
 * Shows a video list for one uid, where FeedListView3 owns the view and UserProfilePresenter loads
 * the data for the channel and uid passed to newInstance. onCreateView binds the view first, then
 * builds the presenter and registers it as the view's listener. Loading begins in
 * onActivityCreated through start2, state is saved through the presenter, and onReady scrolls to
 * the top and refreshes.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.feed.presenter.feedlist.FeedListView3;
import com.weibo.saturn.feed.presenter.feedlist.UserProfilePresenter;

/**
 * "我的" 视频fragment
 */
public class ProfileVideoListFragment extends BaseFragment {
    public static String ARG_CHANNEL = "channel";
    public static String ARG_UID = "uid";

    private FeedListView3 listPresenter;
    private UserProfilePresenter presenter;

    /**
     * Both values go into a new Bundle under ARG_CHANNEL and ARG_UID, and onCreateView reads them
     * back from there.
     */
    public static ProfileVideoListFragment newInstance(String channel, String uid) {
        ProfileVideoListFragment f = new ProfileVideoListFragment();
        Bundle b = new Bundle();
        b.putString(ARG_CHANNEL, channel);
        b.putString(ARG_UID, uid);
        f.setArguments(b);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, final Bundle savedState) {
        View view = inflator.inflate(R.layout.fragment_profile_video_list_layout, container, false);
        listPresenter = new FeedListView3();
        listPresenter.bindView(view, getArguments().getString(ARG_CHANNEL));
        presenter = new UserProfilePresenter(listPresenter, this, getActivity(), getArguments().getString(ARG_CHANNEL), getArguments().getString(ARG_UID));
        // The view reports its events to the presenter through this listener.
        listPresenter.setListener(presenter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        // Runs after onCreateView, so presenter already exists when start2 is called.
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
        // Null until onCreateView runs, so an early onReady is ignored.
        if (listPresenter != null && presenter != null) {
            listPresenter.setRefreshing(true);
            listPresenter.scrollTo(0, 0);
            presenter.refresh();
        }
    }

}
