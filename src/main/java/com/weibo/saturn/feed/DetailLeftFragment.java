/*
 * Hosts the video detail pane. newInstance packs the video, the recommendation and related lists,
 * the comment flag and recom_ext into the argument bundle. onCreateView builds a VideoDetailView
 * and a VideoDetailPresenter2 from the route extras and binds them to the inflated layout. The
 * presenter is started in onActivityCreated, after the view is bound, and unregistered in
 * onDestroy.
 */
package com.weibo.saturn.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.feed.model.CommentLoginData;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.videodetail.VideoDetailPresenter2;
import com.weibo.saturn.feed.presenter.videodetail.VideoDetailView;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailLeftFragment extends BaseFragment {

    private VideoDetailView mView;

    private VideoDetailPresenter2 mPresenter;

    /**
     * Stores the five inputs under the keys videoInfo, recommends, relates, comment and recom_ext;
     * the lists and the Video_info go in as Serializable values.
     */
    public static DetailLeftFragment newInstance(ArrayList<RecommendData> list, ArrayList<Video_info> relates, Video_info videoInfo,
            String recom_ext, boolean needShowComment){
        DetailLeftFragment f = new DetailLeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoInfo", videoInfo);
        args.putSerializable("recommends", list);
        args.putSerializable("relates", relates);
        args.putBoolean("comment", needShowComment);
        args.putString("recom_ext", recom_ext);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.activity_detail_left, container, false);
        mView = new VideoDetailView();

        // The presenter receives the view, the route extras, and this fragment twice; the view is
        // created first so the presenter can hold it.
        mPresenter = new VideoDetailPresenter2(mView, getRouteExtras(),this, this);
        // The presenter is set on the view before bindView, so anything bindView wires up can
        // already reach it.
        mView.setPresenter(mPresenter);
        mView.bindView(fragmentView);
        return fragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView so that loading begins only after the view is
        // bound and the activity exists.
        mPresenter.start();
    }


    @Override
    public void onDestroy() {
        // Called before super.onDestroy, while the fragment's own state is still intact.
        mPresenter.unregister();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Opens login with request code 1001 and logs the entry. This pane is not on the bus: the
     * comment pane (DetailRightFragment) handles CommentLoginData, so login opens once.
     */
    @com.squareup.otto.Subscribe
    public void loginAccount(CommentLoginData replaceComment) {
        Router.getInstance().from("login").setRequestCode(1001).navigate(this);
        HashMap<String , String> params = new HashMap<>();
        params.put("from","comment");
        AnalyticsReporter.onEvent("enter_login",params);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1001 matches the request code set in loginAccount; any other result only goes to
        // super.
        if (requestCode == 1001) {
            AccountManager.isLoggedIn(this);
        }
    }

}
