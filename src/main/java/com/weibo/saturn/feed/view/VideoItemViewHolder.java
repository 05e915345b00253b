/*
 * Fills a video grid row with the duration, the title, an info line whose wording depends on the
 * source list, and a rounded cover, and wires the row and share taps. bindVideo and
 * bindVideoWithCallback follow the same steps. The second also covers the liked, favorite,
 * watch-later and history sources, picks the album info line from the UserFeedListAdapterManager
 * type, reports the source in the click log, and on a successful share-dialog action tells the
 * list manager to redraw. Both reassign listeners on each bind so they capture the current video.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.core.util.TimeUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.adapter.UserFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.DisplayVideoAdapter;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.share.dialog.VideoActionDialog;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.RoundedCornersTransformation;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 视频列表信息ViewHolder
 */
public class VideoItemViewHolder extends BaseViewHolder {

    /**
     * Holds the video cover image loaded from video.getCover().
     */
    private ImageView avatarImage;
    private TextView titleText;
    private TextView infoText;
    private ImageView shareButton;
    private View itemView;

    /**
     * Source of the Context for Glide, and the owner passed to video-detail and share-dialog
     * calls.
     */
    private ApolloContext sourceProvider;

    private TextView durationText;

    public VideoItemViewHolder(View itemView, ApolloContext sourceProvider) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.video_avatar_image);
        titleText = (TextView) itemView.findViewById(R.id.video_title);
        infoText = (TextView) itemView.findViewById(R.id.video_info);
        durationText = (TextView) itemView.findViewById(R.id.video_duration);
        shareButton = (ImageView) itemView.findViewById(R.id.item_share);
        this.sourceProvider = sourceProvider;
        this.itemView = itemView;
    }

    public void bindVideo(final Video_info video, final int position, final String source) {
        // origin_duration is scaled by 1000 before formatting, so 12.5 becomes 12500; the long
        // cast drops any fraction left after scaling.
        durationText.setText(TimeUtil.formatDuration((long) (video.getOrigin_duration() * 1000)));
        titleText.setText(video.getTitle());
        // source must be non-null, since equals is called on it. Album rows show the creation time
        // plus the comment count, discovery rows show the author name, and any other source leaves
        // infoText as it was.
        if (source.equals(DisplayVideoAdapter.sourceAlbum)) {
            String createTime = DateFormatUtils.formatWeiboTime(video.getCreate_time());
            // An empty formatted count drops the comment part, leaving only the time.
            if (TextUtils.isEmpty(AppUtils.formatCount(video.getComments_count()))) {
                infoText.setText(createTime);
            } else {
                infoText.setText(createTime + " · " + AppUtils.formatCount(video.getComments_count())
                        + "条评论");
            }
        } else if (source.equals(DisplayVideoAdapter.sourceDiscovery)) {
            // Discovery rows expect getAuthor() to be non-null.
            infoText.setText(video.getAuthor().getScreen_name());
        }
        // Without a cover URL, the background is set and any drawable or pending load from an
        // earlier bind is cleared from avatarImage.
        if (!TextUtils.isEmpty(video.getCover().getUrl())) {
            // The placeholder colour shows while loading; the image is center-cropped first, then
            // its corners are rounded with radius 2.
            Glide.with(sourceProvider.getSourceContext()).load(video.getCover().getUrl()).placeholder(R.color.new_bg2)
                    .transform(new BitmapTransformation[]{new CenterCrop(sourceProvider.getSourceContext()),
                            new RoundedCornersTransformation(sourceProvider.getSourceContext(), 2)}).into(avatarImage);
        } else {
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.new_bg2);
        }

        // The analytics stream is fixed to before_hot here, whatever source is.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Stream", "before_hot");
                params.put("VideoID", "" + video.getMedia_id());
                EventLogger.logEventWithParams("click_video", params);
                VideoActionUtils.openVideoDetailWithFlag(sourceProvider, video, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports its outcome through this target: success shows a success
                // toast, each failure path shows a failure toast, and nothing in the row changes.
                VideoActionDialog dialog = new VideoActionDialog(sourceProvider, video, source, new MTarget<Object>() {
                    @Override
                    public void onRequestSuccess(Object object) {
                        super.onRequestSuccess(object);
                        ToastUtils.show("操作成功");
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        ToastUtils.show("操作失败");
                    }

                    @Override
                    public void onRequestFailure(Exception exception) {
                        super.onRequestFailure(exception);
                        ToastUtils.show("操作失败");
                    }

                    @Override
                    public void onResponseFailure(String errorMessage, String errorCode) {
                        super.onResponseFailure(errorMessage, errorCode);
                        ToastUtils.show("操作失败");
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The album info line needs manager to be a UserFeedListAdapterManager; otherwise infoText is
     * left unchanged for that source.
     */
    public void bindVideoWithCallback(final Video_info video, final int position, final String source, final ListManagerImpl manager) {
        durationText.setText(TimeUtil.formatDuration((long) (video.getOrigin_duration() * 1000)));
        // An empty or null title falls back to a fixed placeholder title.
        if(TextUtils.isEmpty(video.getTitle())){
            titleText.setText("这是一个神秘的视频呦~");
        }else {
            titleText.setText(video.getTitle());
        }
        if (source.equals(DisplayVideoAdapter.sourceAlbum)) {
            if (manager == null || !(manager instanceof UserFeedListAdapterManager)) {

            } else {
                // defaultType shows the time and comment count as bindVideo does; any other type
                // shows the time and play count, without the empty-count check.
                if (((UserFeedListAdapterManager) manager).getType() == UserFeedListAdapterManager.defaultType) {
                    String createTime = DateFormatUtils.formatWeiboTime(video.getCreate_time());
                    if (TextUtils.isEmpty(AppUtils.formatCount(video.getComments_count()))) {
                        infoText.setText(createTime);
                    } else {
                        infoText.setText(createTime + " · " + AppUtils.formatCount(video.getComments_count())
                                + "条评论");
                    }
                } else {
                    String createTime = DateFormatUtils.formatWeiboTime(video.getCreate_time());
                    infoText.setText(createTime + " · " + AppUtils.formatCount(video.getPlay_count())
                            + "次观看");
                }
            }
        } else if (source.equals(DisplayVideoAdapter.sourceDiscovery)) {
            infoText.setText(video.getAuthor().getScreen_name());
        } else if (source.equals(DisplayVideoAdapter.sourceLiked)) {

            // Liked, favorite, watch-later and history rows all show the author name and play
            // count in the same format.
            infoText.setText(video.getAuthor().getScreen_name() + " · " + AppUtils.formatCount(video.getPlay_count()) + "次观看");
        } else if (source.equals(DisplayVideoAdapter.sourceFavorite)) {
            infoText.setText(video.getAuthor().getScreen_name() + " · " + AppUtils.formatCount(video.getPlay_count()) + "次观看");
        } else if (source.equals(DisplayVideoAdapter.sourceLater)) {
            infoText.setText(video.getAuthor().getScreen_name() + " · " + AppUtils.formatCount(video.getPlay_count()) + "次观看");
        } else if (source.equals(DisplayVideoAdapter.sourceHistory)) {
            infoText.setText(video.getAuthor().getScreen_name() + " · " + AppUtils.formatCount(video.getPlay_count()) + "次观看");
        }
        if (!TextUtils.isEmpty(video.getCover().getUrl())) {
            Glide.with(sourceProvider.getSourceContext()).load(video.getCover().getUrl()).placeholder(R.color.new_bg2)
                    .transform(new BitmapTransformation[]{new CenterCrop(sourceProvider.getSourceContext()),
                            new RoundedCornersTransformation(sourceProvider.getSourceContext(), 2)}).into(avatarImage);
        } else {
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.new_bg2);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike bindVideo, the stream parameter carries the actual source, and the detail
                // screen is opened with that source.
                params.put("Stream", source);
                System.out.println("Stream " + source);
                params.put("VideoID", "" + video.getMedia_id());
                EventLogger.logEventWithParams("click_video", params);
                VideoActionUtils.openVideoDetailFromSource(sourceProvider, video, source, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as in bindVideo, but success also redraws the list through manager.
                VideoActionDialog dialog = new VideoActionDialog(sourceProvider, video, source, new MTarget<Object>() {
                    @Override
                    public void onRequestSuccess(Object object) {
                        super.onRequestSuccess(object);
                        // After a successful action, the list redraws its rows.
                        manager.getDefaultEditor().notifyChanged();
                        ToastUtils.show("操作成功");
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        ToastUtils.show("操作失败");
                    }

                    @Override
                    public void onRequestFailure(Exception exception) {
                        super.onRequestFailure(exception);
                        ToastUtils.show("操作失败");
                    }

                    @Override
                    public void onResponseFailure(String errorMessage, String errorCode) {
                        super.onResponseFailure(errorMessage, errorCode);
                        ToastUtils.show("操作失败");
                    }
                });
                dialog.show();
            }
        });
    }

}
