/*
 * Shows the system notification list from "notification/sys" with pull-to-refresh and cursor
 * paging, 20 rows per request. The sinceId field is set to the request's cursor when sending and
 * replaced by the server's since_id on success. The listener's load-more and retry callbacks reuse
 * it. Whether a response is a first page or a later page depends only on whether the cursor passed
 * in was empty.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.w.video.R;
import com.weibo.saturn.account.adapter.SystemMessageAdapter;
import com.weibo.saturn.account.datasource.SystemMessageResult;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;

public class SystemNotificationActivity extends BaseLayoutActivity {

    private ApolloRecyclerView notificationList;
    private SystemMessageAdapter notificationAdapter;
    /**
     * Null until the first response; afterwards it holds the next cursor, or the failed request's
     * cursor after an error.
     */
    private String sinceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("喵呜小助手");
        setContentView(R.layout.activity_sys_notification_layout);
        initViews();
        loadNotifications(null);
    }

    private void initViews() {
        notificationList = (ApolloRecyclerView) findViewById(R.id.list_view);
        notificationAdapter = new SystemMessageAdapter();
        notificationList.setAdapter(notificationAdapter);
        notificationList.setLoading();
        notificationList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications(null);
            }

            @Override
            public void onLoadMore() {
                loadNotifications(sinceId);
            }

            @Override
            public void onRetry() {
                loadNotifications(sinceId);
            }
        });
    }

    private void loadNotifications(final String cursor) {
        // Saved before sending so retry after a failure repeats the same cursor.
        sinceId = cursor;
        IRequestService service = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("notification/sys");
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.addGetParam("size", "20");
        // A first page sends no since_id.
        if (!TextUtils.isEmpty(cursor)) {
            builder.addGetParam("since_id", cursor);
        }
        service.request(builder.build(), new MapiTarget<SystemMessageResult>() {
            @Override
            public void onRequestSuccess(SystemMessageResult data) {
                onSystemMessageSuccess((SystemMessageResult) data);
            }

            public void onSystemMessageSuccess(SystemMessageResult saturnStructData) {
                super.onRequestSuccess(saturnStructData);
                // On the first page, rows are shown and load-more is armed unless the server
                // cursor is empty or "0". For example, 20 rows with since_id "55" arm it, while no
                // rows at all show the empty state.
                if (TextUtils.isEmpty(cursor)) {
                    if (saturnStructData.notifications != null && saturnStructData.notifications.size() != 0) {
                        notificationList.setNormal();
                        notificationAdapter.setMessages(saturnStructData.notifications);
                        if ("0".equals(saturnStructData.since_id) || TextUtils.isEmpty(saturnStructData.since_id)) {
                            notificationList.setLoadMoreEnd();
                        } else {
                            notificationList.startLoadMore();
                        }
                    } else {
                        notificationList.setEmpty();
                    }
                } else {
                    // Later pages are appended, and paging stops on an empty page or an end
                    // cursor.
                    notificationAdapter.addMessages(saturnStructData.notifications);
                    if (saturnStructData.notifications == null || saturnStructData.notifications.size() == 0
                            || "0".equals(saturnStructData.since_id) || TextUtils.isEmpty(saturnStructData.since_id)) {
                        notificationList.setLoadMoreEnd();
                    } else {
                        notificationList.startLoadMore();
                    }
                }
                // The next cursor is stored even on the first page, so onLoadMore can continue
                // from it.
                sinceId = saturnStructData.since_id;
            }

            @Override
            public void onError() {
                super.onError();
                // An empty captured cursor means the first page failed, which shows the full
                // error; any other failure shows the load-more error.
                if (TextUtils.isEmpty(cursor)) {
                    notificationList.setLoadError();
                } else {
                    notificationList.setLoadMoreError();
                }
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                // Runs after both success and error, releasing the list's held refresh state.
                notificationList.triggerHoldRefresh();
            }
        });
    }
}
