/*
 * Holds the download screen's widgets. initViews() must run first: it binds them, sets the empty
 * state and wires the two buttons to the presenter, which must be set before any click. The
 * presenter then drives the list state, the delete bar's visibility, the delete label and the
 * storage bar.
 */
package com.weibo.saturn.account.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.account.adapter.DownloadAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.utils.EmptyViewUtils;
import com.weibo.saturn.view.SdCardUseSizeView;

public class DownloadManageView {
    private ApolloRecyclerView recyclerView;
    private TextView deleteChoiceBtn;
    private TextView allChoiceBtn;
    private View deleteLine;
    private View deleteContainer;
    private DeleteDialogContract.ConfirmView presenter;
    private SdCardUseSizeView sdCardView;
    private TextView sdSizeText;
    private View sizeContent;

    /**
     * The delete button calls the presenter's onCancel and the select-all button its onConfirm,
     * matching how DownloadManagePresenter implements those two.
     */
    public void setPresenter(DeleteDialogContract.ConfirmView presenter) {
        this.presenter = presenter;
    }


    public void setAdapter(DownloadAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void initViews(View parent) {
        recyclerView = (ApolloRecyclerView) parent.findViewById(R.id.refresh_layout);
        recyclerView.setmRefreshEnable(false);
        deleteChoiceBtn = (TextView) parent.findViewById(R.id.delete_choice_btn);
        allChoiceBtn = (TextView) parent.findViewById(R.id.all_choice_btn);
        deleteLine = parent.findViewById(R.id.delete_line);
        deleteContainer = parent.findViewById(R.id.delete_content_layout);
        deleteChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCancel();
            }
        });

        allChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onConfirm();
            }
        });

        sdCardView = (SdCardUseSizeView)parent.findViewById(R.id.sd_size_view);
        sdSizeText = (TextView) parent.findViewById(R.id.sd_size_text);
        sizeContent = parent.findViewById(R.id.size_content);
        // This empty view is what showEmpty() reveals.
        recyclerView.setStateViewContent(EmptyViewUtils.createEmptyView(parent.getContext(), R.mipmap.ic_download_empty, "下载视频到本地", "随时随地看查看离线视频"), IViewState.VIEW_STATE.EMPTY);
    }

    public void setDeleteVisible(boolean visible) {
        // GONE, not INVISIBLE, so the bar takes no space while delete mode is off.
        deleteContainer.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    public void showNormal() {
        recyclerView.setNormal();
    }

    public void showEmpty() {
        recyclerView.setEmpty();
    }

    /**
     * An empty text gives the plain label. Otherwise the size is bracketed, so "12 MB" gives 删除(12
     * MB).
     */
    public void setDeleteText(String text) {
        if (TextUtils.isEmpty(text)) {
            deleteChoiceBtn.setText("删除");
        } else {
            deleteChoiceBtn.setText("删除" + "(" + text + ")");
        }
    }

    public void setStorageInfo(String s, int percent) {
        // The percent goes to the bar and the text to the label beside it.
        sdCardView.setPercent(percent);
        sdSizeText.setText(s);
        // Each storage update also makes the size area visible.
        sizeContent.setVisibility(View.VISIBLE);
    }
}
