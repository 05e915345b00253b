/*
 * Binds the history screen's list and delete bar and forwards their events to the presenter:
 * refresh, load more, retry, delete and select-all. initViews() must run before setPresenter(),
 * which reads the list type to choose the empty-state art and text. Both must run before any
 * callback fires. The presenter then drives edit mode, loading, result, error and the delete
 * count.
 */
package com.weibo.saturn.account.presenter;

import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.account.adapter.VideoRecommendAdapter;
import com.weibo.saturn.framework.widget.PullToRefreshListener;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.utils.EmptyViewUtils;

public class HistoryView {
    private ApolloRecyclerView recyclerView;
    private TextView deleteChoiceBtn;
    private TextView allChoiceBtn;
    private View deleteLine;
    private View deleteContainer;
    private HistoryContract.HistoryPresenterApi presenter;

    public void setPresenter(HistoryContract.HistoryPresenterApi presenter) {
        this.presenter = presenter;
        // Type 0 gets the history empty state, and types 2 and 3 get the saved-video one. Any
        // other type sets no empty view here.
        int type = presenter.getListType();
        switch (type) {
            case 0: {
                recyclerView.setStateViewContent(EmptyViewUtils.createEmptyView(recyclerView.getContext(), R.mipmap.ic_history_empty, null, "暂无观看历史"), IViewState.VIEW_STATE.EMPTY);
                break;
            }
            case 2:
            case 3: {
                recyclerView.setStateViewContent(EmptyViewUtils.createEmptyView(recyclerView.getContext(), R.mipmap.ic_save_empty, null, "还没有收藏过视频"), IViewState.VIEW_STATE.EMPTY);
            }
        }

    }

    public void initViews(View parent) {
        recyclerView = (ApolloRecyclerView) parent.findViewById(R.id.list_view);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }

            @Override
            public void onLoadMore() {
                presenter.onLoadMore();
            }

            @Override
            public void onRetry() {
                // Retry after a failed load takes the same path as paging.
                presenter.onLoadMore();
            }

        });

        deleteChoiceBtn = (TextView) parent.findViewById(R.id.delete_choice_btn);
        allChoiceBtn = (TextView) parent.findViewById(R.id.all_choice_btn);
        deleteLine = parent.findViewById(R.id.delete_line);
        deleteContainer = parent.findViewById(R.id.delete_content_layout);
        deleteChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDeleteClick();
            }
        });

        allChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectAll();
            }
        });
    }

    public void setAdapter(VideoRecommendAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }


    /**
     * Every delete control shows only in edit mode, and pull-to-refresh is off while edit mode is
     * on.
     */
    public void setEditMode(boolean editMode) {
        deleteChoiceBtn.setVisibility(editMode ? View.VISIBLE: View.GONE);
        allChoiceBtn.setVisibility(editMode ? View.VISIBLE: View.GONE);
        deleteLine.setVisibility(editMode ? View.VISIBLE: View.GONE);
        deleteContainer.setVisibility(editMode ? View.VISIBLE: View.GONE);
        recyclerView.setmRefreshEnable(!editMode);
    }

    public void showLoading() {
        recyclerView.setLoading();
    }

    /**
     * Picks between the empty state and the normal list; loading and error have their own methods.
     */
    public void showResult(boolean empty) {
        if (empty) {
            recyclerView.setEmpty();
        } else {
            recyclerView.setNormal();
        }
    }

    public void showError() {
        recyclerView.setLoadError();
    }

    /**
     * Zero gives the plain label, and any other count is bracketed, so 2 gives 删除(2).
     */
    public void setDeleteCount(int deleteCount) {
        if (deleteCount == 0) {
            deleteChoiceBtn.setText("删除");
        } else {
            deleteChoiceBtn.setText("删除" + "(" + deleteCount + ")");
        }
    }
}
