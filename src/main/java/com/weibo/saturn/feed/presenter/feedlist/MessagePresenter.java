/*
 * Loads a message list page by page into a single-delegate adapter and drives MessageNoticeView
 * from each response. init must run first: it builds the adapter manager, shows loading and
 * registers on the EventBus. refresh, retry and loadMore all go through loadMessages and differ
 * only in whether a non-empty response replaces the list or extends it. Paging uses the cursor
 * stored from the previous response, with -1 meaning no more pages.
 */
package com.weibo.saturn.feed.presenter.feedlist;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.MessageItemAdapter;
import com.weibo.saturn.feed.model.feedrecommend.MessageItem;
import com.weibo.saturn.feed.model.feedrecommend.MessageListEntry;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.framework.common.adapter.ListManager;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;

import java.util.ArrayList;
import java.util.LinkedList;

public class MessagePresenter implements PresenterContract.FeedPresenter {
    private ApolloContext context;
    private MessageNoticeView view;
    private NewFeedListAdapterManager feedManager;
    /**
     * Cursor sent to api/remind/message; it starts at 0 and every successful response overwrites
     * it.
     */
    private long cursor = 0;
    private Activity activity;

    public MessagePresenter(MessageNoticeView view, ApolloContext context, Activity activity) {
        this.view = view;
        this.context = context;
        this.activity = activity;
    }

    public void init(Bundle savedInstanceState) {
        initDataSource();
        view.showLoading();
        view.setRefreshing(true);
        EventBus.getInstance().register(this);
    }


    /**
     * Removes the EventBus subscription only; leaving the page is onBackPressed's.
     */
    @Override
    public void unregister() {
        EventBus.getInstance().unregister(this);
    }


    @Override
    public void onScrolled(int dy, long timestamp) {

    }

    @Override
    public void retry() {
        // Retry takes the append path, so a retried page is added after the existing items rather
        // than replacing them.
        loadMessages(false);
    }

    @Override
    public void start() {

    }

    public void saveState(Bundle outState) {

    }


    @Override
    public void refresh() {
        loadMessages(true);
    }


    @Override
    public void loadMore() {
        loadMessages(false);
    }

    /**
     * Pops this page off the back stack and posts FlagEvent(false); returns true so the back press
     * counts as handled.
     */
    public boolean onBackPressed() {
        // Unsubscribes before leaving; the page is then removed from the back stack of the source
        // context, which must be a BaseActivity for the cast.
        unregister();
        ((BaseActivity) context.getSourceContext()).getSupportFragmentManager().popBackStack();
        EventBus.getInstance().post(new FlagEvent(false));
        return true;
    }


    private void loadMessages(boolean isRefresh) {
        IRequestService service = context.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(context);
        builder.setShortUrl("api/remind/message");
        builder.addGetParam("cursor", cursor);
        builder.setRequestType(IRequestParam.RequestType.GET);
        service.request(builder.build(), new MTarget<MessageListEntry>() {
            @Override
            public void onRequestSuccess(MessageListEntry entry) {
                super.onRequestSuccess(entry);
                ListManager.ListEditor dataEditor = feedManager.getDefaultEditor();
                ArrayList<MessageItem> arrayList = entry.getMessages();
                // A null message list is iterated as empty. Each message's source comment, and
                // that comment's reply comment when present, has decorateContent called with a
                // fresh empty LinkedList before the items reach the list.
                for (MessageItem item : arrayList != null ? arrayList : new ArrayList<MessageItem>()) {
                    if (item.getSrc_comment() != null) {
                        item.getSrc_comment().decorateContent(new LinkedList<>());
                        if (item.getSrc_comment().getReply_comment() != null)
                            item.getSrc_comment().getReply_comment().decorateContent(new LinkedList<>());
                    }
                }
                cursor = entry.getCursor();
                if (isRefresh) {                //下拉刷新会进入这里
                    if (arrayList != null && arrayList.size() != 0) {
                        dataEditor.clear();
                        dataEditor.addAll(arrayList);
                        view.showNormal();
                    } else {
                        if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0) {
                            view.showEmpty();// 没有数据的时候 显示无状态
                        }
                    }
                } else {                        //上拉加载面会进入这里
                    // An empty load-more page adds nothing and leaves the view state as it was.
                    if (arrayList != null && arrayList.size() != 0) {
                        dataEditor.addAll(arrayList);
                        view.showNormal();
                    }
                }
                dataEditor.notifyChanged();
                // -1 ends paging. For example, cursor -1 sets has-more to false and calls
                // onLoadComplete, while any other value keeps has-more on.
                if (cursor == -1) {
                    view.setHasMore(false);
                    view.onLoadComplete();
                } else {
                    view.setHasMore(true);
                }
            }

            @Override
            public void onResponseBackInBackground(MessageListEntry entry) {
                super.onResponseBackInBackground(entry);

            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                view.setRefreshing(false);
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponseFailure(String msg, String errorCode) {
                super.onResponseFailure(msg, errorCode);
                System.out.println("message " + msg + " code" + errorCode);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                System.out.println(e.getMessage());
            }

            @Override
            public void onError() {
                super.onError();
                // A failed load-more calls onRefreshComplete, while a failed refresh shows the
                // error page only when no messages are listed yet.
                if (!isRefresh) {
                    view.onRefreshComplete();
                } else {
                    ListManager.ListEditor dataEditor = feedManager.getDefaultEditor();
                    if (dataEditor.getItems("Default") != null && dataEditor.getItems("Default").size() == 0)
                        view.showError();
                }

            }
        });
    }


    private void initDataSource() {
        feedManager = new NewFeedListAdapterManager(context);
        feedManager.addDelegate(new MessageItemAdapter(feedManager));
        // Besides its single MessageItemAdapter delegate, the manager is given a reference back to
        // this presenter.
        feedManager.setFeedPresenter(this);
        view.setAdapter(feedManager.getAdapter());
    }
}
