/*
 * Shows a video detail panel driven by VideoDetailPresenter2. onCreateView creates the panel,
 * builds the presenter from the route extras and this fragment, links the two and binds the
 * inflated layout. The presenter starts once the activity is created, leaves the event bus when
 * the view is destroyed, and answers isPageVisible through handleBack.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.detail.VideoDetailPresenter;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPanel;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;

public class VideoDetailFragment extends BaseFragment {

    private VideoDetailPanel detailView;
    private VideoDetailPresenter2 presenter;

    public VideoDetailPresenter2 getPresenter() {
        return presenter;
    }

    public static VideoDetailFragment newInstance(Video_info videoInfo, RecommendData recommendData, boolean hasCommentBar, VideoDetailPresenter videoDetailPresenter) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", videoInfo);
        bundle.putSerializable("recommendData", recommendData);
        bundle.putBoolean("comment", hasCommentBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vdetail_main, container, false);
        detailView = new VideoDetailPanel();
        presenter = new VideoDetailPresenter2(detailView, getRouteExtras(), this, this);
        // setPresenter runs before bindView, so the panel already has its presenter when its views
        // are bound.
        detailView.setPresenter(presenter);
        detailView.bindView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start runs after onCreateView, so the panel is bound by the time the presenter begins.
        presenter.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter registered on the bus in start leaves it with its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(presenter);
    }

    @Override
    public boolean isPageVisible() {
        // Back handling is left to the presenter: its handleBack result is returned as is.
        return presenter.handleBack();
    }


}
