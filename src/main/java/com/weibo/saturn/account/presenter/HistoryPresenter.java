/*
 * Presents the watch-history list. It fetches entries from the server, turns each one into a
 * FeedItem for the adapter, and lets the user check rows and delete them in edit mode, or delete
 * one row from a long-press menu. start, refresh and paging all reload through switchTab. Each
 * delete sends one request per vid and removes the rows locally without waiting for replies.
 * updateDeleteCount keeps the view's delete count in step with the check marks.
 */
package com.weibo.saturn.account.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.weibo.saturn.account.adapter.VideoRecommendAdapter;
import com.weibo.saturn.account.presenter.callback.SelectCallback;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.MediaInfo;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.feed.model.feedrecommend.LeftVideoListEntry;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.utils.MediaActionRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HistoryPresenter implements HistoryContract.HistoryPresenterApi {

    private HistoryView view;
    private VideoRecommendAdapter adapter;
    private String dateFrom;
    /**
     * Last position given to switchTab; onLoadMore reuses it.
     */
    private int tabIndex = 0;
    /**
     * While true, a tap toggles the row's check mark and recounts.
     */
    private boolean editMode = false;
    /**
     * Loads the watch history and deletes from it; switchTab() and the delete actions call it.
     */
    private SelectCallback deletePresenter = new SelectCallback() {
        @Override
        public void selectPosition(int position) {
            // The request always starts at cursor 0, so each call replaces the whole list rather
            // than appending to it.
            RequestParam.Builder builder = new RequestParam.Builder(activity);
            builder.setShortUrl("api/play_history/query_list");
            builder.addPostParam("cursor", 0);
            builder.setRequestType(IRequestParam.RequestType.POST);
            activity.getAppService(IRequestService.class).request(builder.build(), new MTarget<LeftVideoListEntry>() {
                @Override
                public void onRequestSuccess(LeftVideoListEntry list) {
                    // The adapter's list is cleared and refilled in place. A null reply or
                    // show_list leaves it empty, and the view shows the empty state.
                    adapter.getFeeds().clear();
                    if (list != null && list.getShow_list() != null) {
                        for (RecommendData data : list.getShow_list()) {
                            adapter.getFeeds().add(feedItem(data.getVideo_info()));
                        }
                    }
                    // Reapplies the current edit mode to the fresh rows.
                    adapter.setDeleteMode(editMode);
                    view.showResult(adapter.getItemCount() == 0);
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    view.showError();
                }
            });
        }

        /**
         * Deletes the comma-separated vids from the history and from the list.
         */
        @Override
        public void selectValue(String value) {
            // For example, "12,34" gives vids 12 and 34. Each is parsed with Long.parseLong, so a
            // non-numeric vid throws NumberFormatException before any row is removed.
            List<String> vids = Arrays.asList(value.split(","));
            for (String vid : vids) {
                MediaActionRequests.requestDeleteHistory(activity, Long.parseLong(vid), false, new MTarget<Object>() {
                });
            }
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            Iterator<FeedItem> feeds = adapter.getFeeds().iterator();
            while (feeds.hasNext()) {
                if (vids.contains(feeds.next().vid)) {
                    feeds.remove();
                }
            }
            adapter.notifyDataSetChanged();
            // Recounts, since checked rows may have just been removed.
            updateDeleteCount();
            view.showResult(adapter.getItemCount() == 0);
        }
    };
    private BaseLayoutActivity activity;

    public HistoryPresenter(BaseLayoutActivity activity, HistoryView view, Bundle savedInstanceState) {
        this.activity = activity;
        this.view = view;
        adapter = new VideoRecommendAdapter(activity);
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FeedItem feed = adapter.getFeed(position);
                // In edit mode a tap toggles the check and recounts. A row in its own delete model
                // toggles without a recount. Otherwise only dateFrom is copied onto the feed.
                if (editMode) {
                    feed.deleteCheck = !feed.deleteCheck;
                    adapter.notifyDataSetChanged();
                    updateDeleteCount();
                } else if (feed.deleteModel) {
                    feed.deleteCheck = !feed.deleteCheck;
                    adapter.notifyDataSetChanged();
                } else {
                    feed.dateFrom = dateFrom;
                }
            }

            @Override
            public void onItemLongClick(final int position) {
                // Menu item 0 deletes this one row.
                String[] items = new String[]{"删除", "分享"};
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HistoryPresenter.this.activity);
                alertDialog.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog3, int which) {
                        switch (which) {
                            case 0:
                                FeedItem feed = adapter.getFeeds().get(position);
                                String sourceId = feed.vid;
                                // A row without a vid can't be deleted, so the choice is dropped.
                                if (TextUtils.isEmpty(sourceId)) return;
                                feed.deleteCheck = true;
                                deletePresenter.selectValue(sourceId);
                                break;
                            case 1:
                                // 分享
                                break;
                        }
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public void start() {
        view.setAdapter(adapter);
        view.showLoading();
        switchTab(0);
    }

    @Override
    public void onRefresh() {
        // The loading state is shown only over an empty list; a non-empty list stays visible while
        // it reloads.
        if (adapter.getItemCount() == 0) {
            view.showLoading();
        }
        switchTab(0);
    }

    @Override
    public void onLoadMore() {
        // Reloads through switchTab with the stored tabIndex.
        switchTab(tabIndex);
    }

    private void switchTab(int position) {
        tabIndex = position;
        deletePresenter.selectPosition(position);
    }

    public void toggleEditMode() {
        // Edit mode can't be entered on an empty list.
        if (adapter.getItemCount() == 0) {
            return;
        }
        editMode = !editMode;
        adapter.setDeleteMode(editMode);
        view.setEditMode(editMode);
        updateDeleteCount();

    }

    @Override
    public void onDeleteClick() {
        // An empty string means nothing is checked, and then no delete happens.
        String vids = joinVids(adapter.getFeeds());
        if (TextUtils.isEmpty(vids)) return;
        deletePresenter.selectValue(vids);
    }

    @Override
    public int getListType() {
        return 0;
    }

    /**
     * Joins the vids of the checked feeds in list order. For example, checked 12 and 34 with 56
     * unchecked gives "12,34".
     */
    private String joinVids(ArrayList<FeedItem> feeds) {
        String vids = "";
        for (FeedItem item : feeds) {
            if (item.deleteCheck) {
                if (TextUtils.isEmpty(vids)) {
                    vids = item.vid;
                } else {
                    vids = vids + "," + item.vid;
                }
            }
        }
        return vids;
    }

    @Override
    public void onSelectAll() {
        // The adapter decides how to toggle; the count is then rebuilt from the check marks.
        adapter.toggleAllChecked();
        updateDeleteCount();
    }

    /**
     * Counts the checked rows for the delete label, so 3 checked shows 删除(3).
     */
    private void updateDeleteCount() {
        int deleteCount = 0;
        ArrayList<FeedItem> feeds = adapter.getFeeds();
        for (FeedItem item : feeds) {
            if (item.deleteCheck) {
                deleteCount++;
            }
        }
        view.setDeleteCount(deleteCount);
    }

    /**
     * A row of the history (show_list's video_info) as the FeedItem the adapter binds.
     */
    private static FeedItem feedItem(Video_info video) {
        FeedItem item = new FeedItem();
        item.vid = String.valueOf(video.getMedia_id());
        item.user = new VideoAuthor();
        item.user.name = video.getAuthor().getScreen_name();
        item.media_info = new MediaInfo();
        item.media_info.title = video.getTitle();
        item.media_info.duration = (long) video.getOrigin_duration();
        // The play count is stored as text in online_users.
        item.media_info.online_users = String.valueOf(video.getPlay_count());
        item.media_info.pic = new MediaInfo.Pic();
        item.media_info.pic.pic_small = new MediaInfo.PicSize();
        item.media_info.pic.pic_small.url = video.getCover().getUrl();
        return item;
    }

    /**
     * Returns true only if it left edit mode, so a caller can tell whether anything changed.
     * Unlike toggleEditMode, it leaves the delete count as it was.
     */
    public boolean exitEditMode() {
        if (editMode) {
            editMode = false;
            adapter.setDeleteMode(false);
            view.setEditMode(false);
            return true;
        }
        return false;
    }
}
