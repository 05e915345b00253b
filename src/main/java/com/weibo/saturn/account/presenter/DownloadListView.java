/*
 * Holds the views of the downloaded-list screen and forwards button taps to a View2 listener. The
 * presenter calls its methods to show the download count and progress, the empty or normal state,
 * the delete label and storage usage. bindViews must run before anything else, and setListener
 * before any tap or showDownloadCount, since both call the listener directly. Pull refresh is
 * turned off and an empty-state view is installed for the EMPTY state.
 */
package com.weibo.saturn.account.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.account.adapter.DownloadedAdapter;
import com.weibo.saturn.framework.widget.pulltorefresh.ApolloRecyclerView;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;
import com.weibo.saturn.utils.EmptyViewUtils;
import com.weibo.saturn.view.SdCardUseSizeView;

public class DownloadListView {

    private View gotoDownloadingButton;
    private ApolloRecyclerView recyclerView;
    private TextView deleteChoiceButton;
    private TextView allChoiceButton;
    private View deleteLine;
    private View deleteContentLayout;
    private SdCardUseSizeView sdCardUseSizeView;
    private TextView sdSizeText;
    private View sizeContent;
    /**
     * Receives every button tap and the refreshProgress call from showDownloadCount; it stays null
     * until setListener.
     */
    private DownloadListContract.View2 listener;

    private TextView downloadCountText;
    private TextView downloadVideoTitle;
    private TextView downloadProcessText;

    public void bindViews(View root) {
        gotoDownloadingButton = root.findViewById(R.id.goto_downloading_btn);
        gotoDownloadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gotoDownloading();
            }
        });
        recyclerView = (ApolloRecyclerView) root.findViewById(R.id.load_listview);
        // Refresh is switched off with setmRefreshEnable(false).
        recyclerView.setmRefreshEnable(false);

        deleteChoiceButton = (TextView) root.findViewById(R.id.delete_choice_btn);
        allChoiceButton = (TextView) root.findViewById(R.id.all_choice_btn);
        deleteLine = root.findViewById(R.id.delete_line);
        deleteContentLayout = root.findViewById(R.id.delete_content_layout);
        deleteChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteSelected();
            }
        });

        allChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectAll();
            }
        });

        sdCardUseSizeView = (SdCardUseSizeView) root.findViewById(R.id.sd_size_view);
        sdSizeText = (TextView) root.findViewById(R.id.sd_size_text);
        sizeContent = root.findViewById(R.id.size_content);
        downloadCountText = (TextView) root.findViewById(R.id.download_count);
        downloadVideoTitle = (TextView) root.findViewById(R.id.download_video_title);
        downloadProcessText = (TextView) root.findViewById(R.id.download_process);

        // Builds an image with two lines of text and registers it for the EMPTY state, so
        // showEmpty displays it.
        View view = EmptyViewUtils.createEmptyView(root.getContext(), R.mipmap.ic_download_empty, "下载视频到本地", "随时随地看查看离线视频");
        recyclerView.setStateViewContent(view, IViewState.VIEW_STATE.EMPTY);
    }

    /**
     * An empty or null size resets the label; any other size is embedded and closed with ")", so
     * "15MB" gives text ending in "15MB)".
     */
    public void setDeleteText(String left) {
        if (TextUtils.isEmpty(left)){
            deleteChoiceButton.setText("");
        }else{
            String text = "" + left + ")";
            deleteChoiceButton.setText(text);
        }
    }

    /**
     * Shows the button with the count, then asks the listener to refresh the progress line, so the
     * two update together.
     */
    public void showDownloadCount(int count) {
        gotoDownloadingButton.setVisibility(View.VISIBLE);
        downloadCountText.setText(count + "");
        listener.refreshProgress();

    }

    public void hideDownloadButton() {
        gotoDownloadingButton.setVisibility(View.GONE);
    }

    public void setListener(DownloadListContract.View2 listener) {
        this.listener = listener;
    }

    public void setAdapter(DownloadedAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setDeleteVisible(boolean deleteVisible) {
        deleteContentLayout.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);
    }



    public void showNormal() {
        recyclerView.setNormal();
    }

    /**
     * Also hides the storage block; updateSdCard shows it again.
     */
    public void showEmpty() {
        recyclerView.setEmpty();
        sizeContent.setVisibility(View.GONE);
    }

    /**
     * The percent goes to the usage bar and the text beside it; the storage block becomes visible.
     */
    public void updateSdCard(String sdSizeContent, int percent) {
        sdCardUseSizeView.setPercent(percent);
        sdSizeText.setText(sdSizeContent);
        sizeContent.setVisibility(View.VISIBLE);
    }

    public void updateDownloadProgress(String title, String content) {
        downloadVideoTitle.setText(title);
        downloadProcessText.setText(content);
    }
}
