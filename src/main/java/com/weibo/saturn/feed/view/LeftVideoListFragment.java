/*
 * Hosts a category video feed in which FeedListView2 renders the list and FeedPresenter loads it.
 * newInstance copies the caller's "type" and "entry" values under the channel and category keys.
 * onCreateView creates the view first, then the presenter that wraps it, and gives the presenter
 * back to the view. After that, onActivityCreated starts loading, onSaveInstanceState and
 * onDestroy forward to the presenter, and onReady jumps to the top and refreshes.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.Category;
import com.weibo.saturn.feed.presenter.feedlist.FeedListView2;
import com.weibo.saturn.feed.presenter.feedlist.FeedPresenter;
import com.weibo.saturn.page.MainContainerActivity;

public class LeftVideoListFragment extends BaseFragment {
    public static String ARG_CHANNEL = "channel";
    public static String ARG_CATEGORY = "category";

    private FeedListView2 listPresenter;
    private FeedPresenter presenter;


    /**
     * Writes into the caller's Bundle and uses that same Bundle as the arguments, so "type" and
     * "entry" stay in it beside the new keys; a missing key yields null.
     */
    public static LeftVideoListFragment newInstance(Bundle arg) {
        LeftVideoListFragment f = new LeftVideoListFragment();
        String channel = arg.getString("type");
        Category category = (Category) arg.getSerializable("entry");
        arg.putString(ARG_CHANNEL, channel);
        arg.putSerializable(ARG_CATEGORY, category);
        f.setArguments(arg);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, final Bundle savedState) {
        View view = inflator.inflate(R.layout.left_video_list_layout, container, false);
        // The view object is created first because FeedPresenter takes it as its first constructor
        // argument; setPresenter below then links the two both ways.
        listPresenter = new FeedListView2((Category)getArguments().getSerializable(ARG_CATEGORY));
        listPresenter.createView(view, getArguments().getString(ARG_CHANNEL));
        presenter = new FeedPresenter(listPresenter, this, getActivity(), getArguments().getString(ARG_CHANNEL), (Category)getArguments().getSerializable(ARG_CATEGORY));
        listPresenter.setPresenter(presenter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        // Loading starts here, after onCreateView has built presenter; savedState is null on a
        // first creation and carries whatever saveState wrote when the fragment is recreated.
        super.onActivityCreated(savedState);
        //普通
        presenter.init(savedState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the presenter add its own entries to the bundle that init later receives.
        presenter.saveState(outState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's registrations when the fragment goes away.
        presenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onReady() {
        // Both fields are null until onCreateView runs, so an onReady that comes earlier does
        // nothing.
        if (listPresenter != null && presenter != null) {
            listPresenter.setRefreshing(true);
            // Shows the refresh indicator and jumps to item 0 at offset 0 before the reload
            // starts.
            listPresenter.scrollToPositionWithOffset(0, 0);
            presenter.refresh();
        }
    }

    /**
     * Side effects on a query: pops the main activity's back stack and posts FlagEvent(false)
     * every call, and always reports visible. Needs MainContainerActivity.activityInstance to be
     * set.
     */
    @Override
    public boolean isPageVisible() {
        ((BaseActivity) MainContainerActivity.activityInstance).getSupportFragmentManager().popBackStack();
        EventBus.getInstance().post(new FlagEvent(false));
        return true;
    }
}
