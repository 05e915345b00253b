/*
 * Bottom-sheet menu for one video offering watch-later, share, cancel and a not-interested report
 * with four reason tabs. The constructor inflates the layout, collects the four tabs in order into
 * a list, and wires every click handler. The dialog is then shown with show. Tab clicks update
 * selectedIndex and the highlight. The not-interested click sends that index to the server. The
 * watch-later and dislike actions close the dialog first and then report their result with a
 * toast.
 */
package com.weibo.saturn.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.share.VideoShareHelper;
import com.weibo.saturn.utils.MediaActionRequests;

import java.util.ArrayList;

/**
 * 视频弹窗反馈
 */
@SuppressWarnings("unused")
public class FeedbackDialog implements View.OnClickListener {


    private FeedbackDialogWindow dialog;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    private TextView watchLaterView;
    private TextView shareView;
    private LinearLayout notLikeLayout;
    private TextView tab1, tab2, tab3, tab4;
    /**
     * Holds tab1 through tab4 in that order, so a list position equals the selectedIndex value for
     * that tab.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();
    private TextView cancelView;
    private Video_info video;
    private ApolloContext host;
    /**
     * Starts at 0, so a report sent without touching any tab uses the first reason.
     */
    private int selectedIndex;

    public FeedbackDialog(ApolloContext context, Video_info video) {
        this.host = context;
        this.video = video;
        tabs.clear();
        dialog = new FeedbackDialogWindow(context.getSourceContext(), R.style.ShareDialogTheme);
        inflater = LayoutInflater.from(context.getSourceContext());
        rootView = (LinearLayout) inflater.inflate(R.layout.feedback_dialog, null);
        watchLaterView = (TextView) rootView.findViewById(R.id.watch_later);
        shareView = (TextView) rootView.findViewById(R.id.share);
        notLikeLayout = (LinearLayout) rootView.findViewById(R.id.not_like_layout);
        tab1 = (TextView) rootView.findViewById(R.id.tab1);
        tab2 = (TextView) rootView.findViewById(R.id.tab2);
        tab3 = (TextView) rootView.findViewById(R.id.tab3);
        tab4 = (TextView) rootView.findViewById(R.id.tab4);
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
        tabs.add(tab4);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        dialog.setContentView(rootView);
        // Dismisses before issuing the request, so the toast appears after the menu has already
        // closed.
        watchLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();

                // true means add to watch later. Three distinct failure callbacks all show the
                // same failure toast.
                MediaActionRequests.requestWatchLater(ApolloApplication.getSysCore(), video.getMedia_id(), true,
                        new MTarget<Object>() {
                            @Override
                            public void onRequestSuccess(Object result) {
                                super.onRequestSuccess(result);
                                ToastUtils.show("添加成功");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);
                                ToastUtils.show("添加失败");
                            }

                            @Override
                            public void onRequestFailure(Exception e) {
                                super.onRequestFailure(e);
                                ToastUtils.show("添加失败");

                            }

                            @Override
                            public void onResponseFailure(String code, String message) {
                                super.onResponseFailure(code, message);
                                ToastUtils.show("添加失败");

                            }
                        });
            }
        });
        // Closes this menu, then hands the video to the share helper.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();
                VideoShareHelper.shareVideo(host, video, 0, false);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();

            }
        });
        // The whole not-interested row acts as the submit button for the currently highlighted
        // reason.
        notLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();
                // Falls back to an empty string when the video has no ext_log, so the request
                // always gets a non-null value.
                String recomInto = video.getExt_log() != null ? video.getExt_log().recom_info : "";

                // The server gets a 1-based reason: tapping tab3 sets selectedIndex to 2, and 2 +
                // 1 sends 3.
                MediaActionRequests.requestDislike(ApolloApplication.getSysCore(), selectedIndex + 1, recomInto, new MTarget<Object>() {
                    @Override
                    public void onRequestSuccess(Object result) {
                        super.onRequestSuccess(result);
                        ToastUtils.show("反馈成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        ToastUtils.show("反馈失败");
                    }

                    @Override
                    public void onRequestFailure(Exception e) {
                        super.onRequestFailure(e);
                        ToastUtils.show("反馈失败");
                    }

                    @Override
                    public void onResponseFailure(String code, String message) {
                        super.onResponseFailure(code, message);
                        ToastUtils.show("反馈失败");
                    }
                });
            }
        });
        // This object is the shared click listener for all four tabs; see onClick below.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
    }

    public FeedbackDialogWindow show() {
        dialog.display();
        return dialog;
    }

    /**
     * Returns the underlying window so the caller can chain calls on it.
     */
    public FeedbackDialogWindow dismiss() {
        dialog.dismiss();
        return dialog;
    }


    public static class FeedbackDialogWindow extends Dialog {
        private Context context;

        private FeedbackDialogWindow(Context context, int themeReSourceID) {
            super(context, themeReSourceID);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Forces full screen width and bottom gravity once the window is created on first
            // show.
            wl.width = context.getResources().getDisplayMetrics().widthPixels;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }

        public void display() {
            // Touch outside cancels the dialog.
            this.setCanceledOnTouchOutside(true);
            this.show();

        }


    }

    /**
     * Maps the clicked tab's id to a 0–3 index. For a view with any other id, selectedIndex keeps
     * its previous value and that tab is re-highlighted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                selectedIndex = 0;
                break;
            case R.id.tab2:
                selectedIndex = 1;
                break;
            case R.id.tab3:
                selectedIndex = 2;
                break;
            case R.id.tab4:
                selectedIndex = 3;
                break;
        }
        highlightTab(selectedIndex);
    }

    /**
     * Resets all four tabs to the normal background, then marks only the chosen one, so exactly
     * one tab looks selected.
     */
    private void highlightTab(int index) {
        tab1.setBackgroundResource(R.drawable.feed_reason_normal_bg);
        tab2.setBackgroundResource(R.drawable.feed_reason_normal_bg);
        tab3.setBackgroundResource(R.drawable.feed_reason_normal_bg);
        tab4.setBackgroundResource(R.drawable.feed_reason_normal_bg);
        // index must be 0–3 to match the four-element tabs list.
        tabs.get(index).setBackgroundResource(R.drawable.feed_reason_bg);
    }
}
