/*
 * Hosts the message list: onCreateView builds the MessageNoticeView and the MessagePresenter that
 * drives it and links them both ways, and later lifecycle callbacks forward to the presenter. The
 * presenter's init runs in onActivityCreated, after the view exists; the presenter saves state in
 * onSaveInstanceState and unregisters in onDestroy.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.presenter.feedlist.MessageNoticeView;
import com.weibo.saturn.feed.presenter.feedlist.MessagePresenter;

public class VideoListFragment extends com.weibo.saturn.core.base.BaseFragment {
    /**
     * UI 展示
     **/
    private MessageNoticeView listPresenter;
    /**
     * 数据处理
     **/
    private MessagePresenter videoPresenter;

    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.left_video_list_layout, container, false);

        listPresenter = new MessageNoticeView();
        listPresenter.initView(rootView, "def");

        videoPresenter = new MessagePresenter(listPresenter, this,getActivity());

        // The presenter is built with the view, then handed back to it, so each side can call the
        // other.
        listPresenter.setPresenter(videoPresenter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoPresenter.init(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        videoPresenter.saveState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoPresenter.unregister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReady() {
        // onReady can arrive before onCreateView has built both objects, and then it does nothing.
        // Otherwise the list shows refreshing, resets its offset to 0,0 and reloads.
        if (listPresenter != null) {
            if (videoPresenter != null) {
                listPresenter.setRefreshing(true);
                listPresenter.setListOffset(0, 0);
                videoPresenter.refresh();
            }
        }
    }

    @Override
    public boolean isPageVisible() {
        // The answer comes straight from the presenter's onBackPressed.
        return videoPresenter.onBackPressed();
    }
}
