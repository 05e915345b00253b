/*
 * Hosts the comment pane. onCreateView builds a VideoCommentView and a VideoCommentPresenter,
 * handing the presenter the detail presenter set through setCommentPresenter. The fragment joins
 * the event bus in onActivityCreated and leaves it in onDestroy. While on the bus, a
 * CommentLoginData event stores the pending reply on the presenter and opens login with code 1001.
 * When that login returns with a logged-in account, the pending comment is sent.
 */
package com.weibo.saturn.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.feed.model.CommentLoginData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.comment.VideoCommentPresenter;
import com.weibo.saturn.feed.presenter.comment.VideoCommentView;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;

import java.util.HashMap;

/**
 * Comment pane of the detail page; holds the VideoDetailPresenter2 passed in through
 * setCommentPresenter.
 */
public class DetailRightFragment extends BaseFragment {

    private VideoCommentView view;
    private VideoCommentPresenter presenter;
    /**
     * Must be set before onCreateView, which passes it to the comment presenter; if it is set
     * later, the presenter keeps whatever was there, null by default.
     */
    private VideoDetailPresenter2 commentPresenter;

    public void setCommentPresenter(VideoDetailPresenter2 presenter) {
        this.commentPresenter = presenter;
    }

    /**
     * Only videoInfo and the comment flag go into the arguments.
     */
    public static DetailRightFragment newInstance(Video_info videoInfo, boolean needShowComment){
        DetailRightFragment f = new DetailRightFragment();
        Bundle args = new Bundle();
        args.putSerializable("videoInfo", videoInfo);
        args.putBoolean("comment", needShowComment);
        f.setArguments(args);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_detail_right, container, false);
        view = new VideoCommentView();
        // Built with the route extras and this fragment twice; the view gets the presenter before
        // initView so the inflated widgets can already call it.
        presenter = new VideoCommentPresenter(view, getRouteExtras(), this, this, commentPresenter);
        view.setPresenter(presenter);
        view.initView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after start, so bus events only reach a presenter that has been started.
        presenter.start();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
        // Leaving the bus balances the register in onActivityCreated; without it, the destroyed
        // fragment would keep receiving CommentLoginData.
        EventBus.getInstance().unregister(this);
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

    @com.squareup.otto.Subscribe
    public void loginAccount(CommentLoginData replaceComment) {
        // The reply is handed to the presenter before leaving for login, so sendPendingComment can
        // send it when the result comes back.
        presenter.replyToComment(replaceComment.replaceComment);
        Router.getInstance().from("login").setRequestCode(1001).navigate(this);
        HashMap<String , String> params = new HashMap<>();
        params.put("from","comment");
        AnalyticsReporter.onEvent("enter_login",params);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // The result code is not checked; the login state is read from AccountManager instead,
            // so a cancelled login does not send the comment.
            boolean getLogin = AccountManager.isLoggedIn(this);
            if (getLogin) presenter.sendPendingComment();
        }
    }

}
