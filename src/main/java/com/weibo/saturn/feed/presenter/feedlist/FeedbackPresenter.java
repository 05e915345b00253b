/*
 * Loads the feedback thread into a list rendered by two binders and opens the composer for new
 * feedback. initialize puts the list into its loading state. refresh, loadMore, retry and an
 * EmptyHolder bus event all send the same single request, and each non-empty reply replaces the
 * whole list. Empty replies and errors keep any rows already shown; they switch to the empty or
 * error page only when the list holds nothing.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.FeedBackLeftBinder;
import com.weibo.saturn.feed.adapter2.FeedBackRightBinder;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.model.feedrecommend.FeedBackData;
import com.weibo.saturn.feed.view.EmptyHolder;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.relation.page.CommentComposerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public class FeedbackPresenter implements PresenterContract.FeedPresenter {

    private ApolloContext core;
    private FeedbackView view;
    private Activity activity;
    private String source;
    private NewFeedListAdapterManager feedManager;


    public FeedbackPresenter(FeedbackView view, ApolloContext core, Activity activity, String source) {
        this.view = view;
        this.core = core;
        this.activity = activity;
        this.source = source;
    }


    /**
     * Unlike initialize, this does not rebuild adapters; it resets the loading state and spinner,
     * then sends the request.
     */
    @Override
    public void refresh() {
        view.showLoading();
        view.setRefreshing(true);
        loadFeedback();
    }


    /**
     * Sends a GET with version 1.0 and no offset or page, so every call fetches the full thread.
     */
    private void loadFeedback() {
        final IRequestService req = core.getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(core);
        builder.setShortUrl("api/feedback/get");
        builder.addGetParam("version", "1.0");
        builder.setRequestType(IRequestParam.RequestType.GET);
        req.request(builder.build(), new MTarget<ArrayList<FeedBackData>>() {
            @Override
            public void onRequestSuccess(ArrayList<FeedBackData> response) {
                onFeedbackLoaded(response);
            }

            @Override
            public void onResponseBackInBackground(ArrayList<FeedBackData> response) {
                processInBackground(response);
            }

            // Runs the base success hook first. For example, a reply [a, b, c] is decorated item
            // by item, reversed in place to [c, b, a], and then replaces the old rows. A null or
            // empty reply leaves existing rows untouched. In every case the load-more footer is
            // hidden and marked as ended, because there is no next page.
            public void onFeedbackLoaded(ArrayList<FeedBackData> data) {
                super.onRequestSuccess(data);
                ListManager.ListEditor editor = feedManager.getDefaultEditor();
                if (data == null || data.size() == 0) {
                    // The null check guards the size call. Only a non-null, empty section counts
                    // as nothing shown, so a null section falls through to showNormal.
                    if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                        view.showEmpty();
                    } else {
                        view.showNormal();
                    }
                } else {
                    for (final FeedBackData feedBackData : data) {
                        feedBackData.decorateContent(new LinkedList<>());
                    } //在这里为我们的items作了解析工作

                    // reverse changes the response list itself, which is the same list then handed
                    // to addAll.
                    Collections.reverse(data);
                    editor.clear();
                    editor.addAll(data);
                    view.showNormal();
                }
                editor.notifyChanged();
                view.setLoadMoreVisible(false);
                view.finishLoading();
            }

            @Override
            public void onFailure(Exception response) {
                super.onFailure(response);
                // Each failure handler runs its base version and then prints the details to
                // standard output.
                System.out.println(response.getMessage());
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponseFailure(String message, String code) {
                super.onResponseFailure(message, code);
                System.out.println("message " + message + " code" + code);
            }

            public void processInBackground(ArrayList<FeedBackData> response) {
                super.onResponseBackInBackground(response);
            }


            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            // Uses the same empty test as the success path: the error page appears only when no
            // rows exist, otherwise the earlier rows stay visible.
            @Override
            public void onError() {
                super.onError();
                ListManager.ListEditor editor = feedManager.getDefaultEditor();
                if (editor.getItems("Default") != null && editor.getItems("Default").size() == 0) {
                    view.showError();
                } else {
                    view.showNormal();
                }
            }
        });
    }

    /**
     * Reloads the full feedback rather than fetching a next page.
     */
    @Override
    public void loadMore() {
        loadFeedback();
    }

    @Override
    public void retry() {
        loadFeedback();
    }

    @Override
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void start() {

    }

    public void restoreState(Bundle state) {

    }

    /**
     * Must run before any load because the callbacks read feedManager, which is created here.
     * Registering on the bus lets feedBackLoadNewEvent receive EmptyHolder posts.
     */
    public void initialize(Bundle params) {
        setupAdapters();
        view.showLoading();
        view.setRefreshing(true);
        EventBus.getInstance().register(this);
    }

    private void setupAdapters() {
        feedManager = new NewFeedListAdapterManager(core);
        feedManager.addDelegate(new FeedBackLeftBinder(feedManager));
        feedManager.addDelegate(new FeedBackRightBinder(feedManager));
        view.setAdapter(feedManager.getAdapter());

    }


    /**
     * Builds composer data with type 3 and launches the comment composer through the presenter's
     * context.
     */
    public void openComposer() {
        ComposerCommentData composerCommentData = new ComposerCommentData();
        composerCommentData.type = 3;
        CommentComposerActivity.launch(composerCommentData, core);
    }

    /**
     * Any EmptyHolder posted while registered triggers a full reload.
     */
    @com.squareup.otto.Subscribe
    public void feedBackLoadNewEvent(EmptyHolder event) {
        loadFeedback();
    }


    @Override
    public void onScrolled(int lastShownPosition, long firstShownFeedId) {
    }
}
