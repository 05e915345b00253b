/*
 * Shows the user's notification list with pull-to-refresh and cursor paging from
 * "notification/user", 20 rows per request. On first-page loads, a header holding the newest
 * system message and counts is filled from results attached by NotificationCountIntercept. Tapping
 * an item of view type 1 routes to "sysNotification". The sinceId field carries the cursor between
 * listener callbacks and responses: it is set to the request's cursor when a request is sent and
 * replaced by the server's since_id on success.
 */
package com.weibo.saturn.account.page;

import com.weibo.saturn.framework.utils.ToastUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.w.video.R;
import com.weibo.saturn.account.adapter.MessageAdapter;
import com.weibo.saturn.account.common.NotificationCountIntercept;
import com.weibo.saturn.account.datasource.MessageCountResult;
import com.weibo.saturn.account.datasource.SystemMessage;
import com.weibo.saturn.account.datasource.SystemMessageResult;
import com.weibo.saturn.account.datasource.VideoMessageResult;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.utils.EmptyViewUtils;

import java.util.ArrayList;

public class NotificationActivity extends BaseLayoutActivity {

    private ApolloRecyclerView notificationList;
    /**
     * A null, empty or "0" value marks the first page or the end of the data.
     */
    private String sinceId = null;

    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息通知");
        setContentView(R.layout.activity_notification_layout);
        initViews();
        // A null cursor means a first-page load.
        loadNotifications(null);
    }

    private void initViews() {
        notificationList = (ApolloRecyclerView) findViewById(R.id.list_view);
        adapter = new MessageAdapter();
        notificationList.setAdapter(adapter);

        // 给列表添加下拉刷新
        notificationList.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications(null);
            }

            @Override
            public void onLoadMore() {
                // After a successful page this holds the next cursor. After a failure it still
                // holds the failed request's cursor, so retry repeats that same page.
                loadNotifications(sinceId);
            }

            @Override
            public void onRetry() {
                loadNotifications(sinceId);
            }
        });
        // The list shows its loading state until the first response arrives.
        notificationList.setLoading();

        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only items whose adapter view type is 1 navigate; clicks on other types do
                // nothing.
                if (adapter.getItemViewType(position) == 1) {
                    Router.getInstance()
                            .from("sysNotification")
                            .navigate(NotificationActivity.this);
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });

        // This empty view is what setEmpty displays.
        notificationList.setStateViewContent(EmptyViewUtils.createEmptyView(this, R.mipmap.ic_notification_empty, null,
                "暂无消息"), IViewState.VIEW_STATE.EMPTY);
    }

    private void loadNotifications(final String since_id) {
        // The cursor is stored before sending so onError can tell a first-page failure from a
        // paging failure.
        sinceId = since_id;
        IRequestService service = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.setShortUrl("notification/user");
        builder.addGetParam("size", "20");
        builder.addGetParam("since_id", since_id);
        // The intercept's extra results arrive as a list in onRequestSuccessWithIntercept. The
        // code expects index 0 to be a MessageCountResult and index 1 a SystemMessageResult.
        builder.addRequestIntercept(new NotificationCountIntercept());
        service.request(builder.build(), new MapiTarget<VideoMessageResult>() {
            @Override
            public void onRequestSuccess(VideoMessageResult data) {
                onNetworkSuccess((VideoMessageResult) data);
            }

            @Override
            public void onRequestSuccessWithIntercept(VideoMessageResult data, ArrayList<Object> interceptor) {
                onNetworkSuccess((VideoMessageResult) data, interceptor);
            }

            // Updates both the header and the rows from a single response.
            public void onNetworkSuccess(VideoMessageResult saturnStructData, ArrayList<Object> interceptor) {
                super.onRequestSuccessWithIntercept(saturnStructData, interceptor);
                // Reads the field, which still equals this request's cursor unless another load
                // has started since; only first-page loads rebuild the header.
                if (TextUtils.isEmpty(sinceId)) {
                    // The header is cleared first, so it stays empty if the intercept results are
                    // missing or of other types.
                    adapter.setHeader(null,null);
                    if (interceptor.size() > 1 && (interceptor.get(1) instanceof SystemMessageResult) && (interceptor.get(0) instanceof MessageCountResult)) {
                        SystemMessageResult systemMessageResult = (SystemMessageResult) interceptor.get(1);
                        MessageCountResult messageCountResult = (MessageCountResult) interceptor.get(0);
                        // Takes the newest system message, or null when the list is null or empty.
                        SystemMessage sysMessage = systemMessageResult.notifications != null &&
                                systemMessageResult.notifications.size() > 0
                                ? systemMessageResult.notifications.get(0)
                                : null;

                        adapter.setHeader(sysMessage, messageCountResult);

                    }
                }

                if (TextUtils.isEmpty(since_id) || "0".equals(since_id)) {
                    // The empty state shows only when there is no header and no rows; a header
                    // alone still shows the list.
                    if (!adapter.hasHeader() && (saturnStructData.notifications == null ||saturnStructData.notifications.size() == 0)) {
                        notificationList.setEmpty();
                    } else {
                        adapter.setVideos(saturnStructData.notifications);
                    }

                    // sinceId为0表示后面没有数据
                    if (saturnStructData.notifications != null && saturnStructData.notifications.size() != 0 && hasValidCursor(saturnStructData.since_id)) {
                        notificationList.startLoadMore();
                    }

                } else {
                    // 分页请求
                    adapter.addVideos(saturnStructData.notifications);
                    // Paging ends on an empty page or an invalid next cursor; otherwise load-more
                    // stays armed.
                    if (saturnStructData.notifications == null || saturnStructData.notifications.size() == 0 || !hasValidCursor(saturnStructData.since_id)) {
                        notificationList.setLoadMoreEnd();
                    } else {
                        notificationList.startLoadMore();
                    }
                }
                // Stored for the next onLoadMore or onRetry.
                sinceId = saturnStructData.since_id;

                // Covers the first-page branch, which never ends load-more by itself, whenever the
                // server cursor is empty or "0".
                if ("0".equals(sinceId) || TextUtils.isEmpty(sinceId)) {
                    notificationList.setLoadMoreEnd();
                }

                notificationList.setNormal();
            }


            @Override
            public void onError() {
                super.onError();
                // A failed paging request shows the load-more error. A failed first page only
                // toasts if rows are already shown, otherwise it shows the full error state.
                if (!TextUtils.isEmpty(sinceId) && !"0".equals(sinceId)) {
                    notificationList.setLoadMoreError();
                } else {
                    if (adapter.getItemCount() > 0) {
                        ToastUtils.show("加载错误请重试");
                    } else {
                        notificationList.setLoadError();
                    }
                }

            }

            // A success without intercept results only reaches the base handler here; the list is
            // updated only through onRequestSuccessWithIntercept.
            public void onNetworkSuccess(VideoMessageResult saturnStructData) {
                super.onRequestSuccess(saturnStructData);
            }

            @Override
            public void onRequestDone() {
                super.onRequestDone();
                // Runs after both success and error, releasing the list's held refresh state.
                notificationList.triggerHoldRefresh();
            }
        });
    }

    /**
     * Returns true only for a non-empty cursor that is not "0": null, "" and "0" give false, while
     * "42" gives true.
     */
    private boolean hasValidCursor(String sinceId) {
        return !TextUtils.isEmpty(sinceId) && !"0".equals(sinceId);
    }
}
