/*
 * Bottom-sheet menu for one video in a favourites, watch-later or history list. It reuses the
 * feedback layout, hides the dislike row and both tab rows, and turns the first button into a
 * removal action chosen by action. Removal results go to the caller's callback instead of a toast.
 * Share and cancel behave as in the feedback menu.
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

/**
 * 视频动作弹窗（收藏/稍后看/历史）
 *
 */
@SuppressWarnings("unused")
public class VideoActionDialog {


    private VideoActionDialogWindow dialog;
    private LayoutInflater inflater;
    private LinearLayout rootView;
    private TextView watchLaterView;
    private TextView shareView;
    private LinearLayout notLikeLayout;
    private LinearLayout tabLayout1, tabLayout2;
    private TextView cancelView;
    private Video_info video;
    private ApolloContext host;

    /**
     * action must be non-null because it is compared with equals. It selects one of "favorite",
     * "later" or "history"; any other value keeps the default add-to-watch-later button.
     */
    public VideoActionDialog(ApolloContext context, Video_info video, String action, MTarget<Object> callback) {
        this.host = context;
        this.video = video;
        dialog = new VideoActionDialogWindow(context.getSourceContext(), R.style.ShareDialogTheme);
        inflater = LayoutInflater.from(context.getSourceContext());
        // Uses the same layout as FeedbackDialog, so the same view ids are looked up here.
        rootView = (LinearLayout) inflater.inflate(R.layout.feedback_dialog, null);
        watchLaterView = (TextView) rootView.findViewById(R.id.watch_later);
        shareView = (TextView) rootView.findViewById(R.id.share);
        notLikeLayout = (LinearLayout) rootView.findViewById(R.id.not_like_layout);
        tabLayout1 = (LinearLayout) rootView.findViewById(R.id.tab_layout_1);
        tabLayout2 = (LinearLayout) rootView.findViewById(R.id.tab_layout_2);

        cancelView = (TextView) rootView.findViewById(R.id.cancel);
        dialog.setContentView(rootView);
        // Default handler: adds to watch later with toasts. The branches below replace it, since a
        // view keeps only its last click listener.
        watchLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActionDialog.this.dismiss();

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
        // Closes this menu, then opens the share flow for the same video.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActionDialog.this.dismiss();
                VideoShareHelper.shareVideo(host, video, 0, false);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActionDialog.this.dismiss();

            }
        });


        // Hides the dislike reasons and tabs regardless of action.
        notLikeLayout.setVisibility(View.GONE);
        tabLayout1.setVisibility(View.GONE);
        tabLayout2.setVisibility(View.GONE);

        if (action.equals("favorite")) {
            watchLaterView.setText("取消收藏");
            // For "favorite", the button removes the favourite; the false argument means remove
            // rather than add.
            watchLaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActionDialog.this.dismiss();

                    // The caller's callback receives success or failure, so no toast is shown
                    // here.
                    MediaActionRequests.requestVideoFavorite(ApolloApplication.getSysCore(), video.getMedia_id(), false, callback);

                }
            });
        } else if (action.equals("later")) {
            // For "later", the button sends false to remove the video from watch later.
            watchLaterView.setText("删除稍后看");
            watchLaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActionDialog.this.dismiss();

                    MediaActionRequests.requestWatchLater(ApolloApplication.getSysCore(), video.getMedia_id(), false, callback);
                }
            });

        } else if (action.equals("history")) {
            // For "history", the button deletes the video from history and reports through the
            // same callback.
            watchLaterView.setText("删除历史");
            watchLaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActionDialog.this.dismiss();

                    MediaActionRequests.requestDeleteHistory(ApolloApplication.getSysCore(), video.getMedia_id(), false, callback);
                }
            });

        }


    }


    public VideoActionDialogWindow show() {
        dialog.display();
        return dialog;
    }

    public VideoActionDialogWindow dismiss() {
        dialog.dismiss();
        return dialog;
    }


    public static class VideoActionDialogWindow extends Dialog {
        private Context context;

        private VideoActionDialogWindow(Context context, int themeReSourceID) {
            super(context, themeReSourceID);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Once created on first show, the window spans the full screen width and sits at the
            // bottom.
            wl.width = context.getResources().getDisplayMetrics().widthPixels;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }

        public void display() {
            // Touch outside dismisses the menu.
            this.setCanceledOnTouchOutside(true);
            this.show();

        }


    }
}
