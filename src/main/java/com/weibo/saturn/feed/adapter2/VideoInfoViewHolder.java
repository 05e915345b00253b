/*
 * Binds a Video_info to the bottom bar of a video detail page: title, time, play and like counts,
 * and favorite, like, share and comment buttons. A favorite or like tap sends a request with the
 * inverse of the current flag. On success the callback flips the flag, points the button fields
 * back at this row's views, redraws the icons through updateButtons and shows a toast. Share hands
 * the video to VideoShareHelper, and comment only posts an EmptyPlaceholder event on the bus.
 */
package com.weibo.saturn.feed.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.view.EmptyPlaceholder;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.share.VideoShareHelper;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.MediaActionRequests;

public class VideoInfoViewHolder extends LayoutAdapterDelegate<Video_info> {


    /**
     * These fields hold the callbacks built by the most recent bind; each row's buttons use the
     * callbacks built for that row.
     */
    MTarget<Object> favoriteCallback;
    MTarget<Object> attitudeCallback;
    /**
     * The four button fields point at the most recently bound row's views. updateButtons draws on
     * whatever they hold, which is why the success callbacks reassign them first.
     */
    private ImageView collectButton;

    private ImageView likeButton;
    private ImageView shareButton;
    private TextView commentButton;

    @Override
    protected boolean isForViewType(Video_info entry, int positon) {

        return super.isForViewType(entry, positon);
    }

    @Override
    protected void onBindViewHolder(final Video_info videoInfo, CommonViewHolder holder, int position) {

        // An empty or null title falls back to a fixed default line.
        holder.setText(R.id.tv_title, TextUtils.isEmpty(videoInfo.getTitle()) ? "这是一个神秘的视频呦~" : videoInfo.getTitle());
        // Each label carries its own separator, so the three read as one line: time · views ·
        // likes.
        holder.setText(R.id.tv_time, DateFormatUtils.formatWeiboTime(videoInfo.getCreate_time()) + " · ");
        holder.setText(R.id.tv_look, AppUtils.formatCount(videoInfo.getPlay_count()) + "观看 · ");
        holder.setText(R.id.tv_zan, AppUtils.formatCount(videoInfo.getAttitudes_count()) + "赞");

        collectButton = (ImageView) holder.findView(R.id.detail_collect_btn);
        likeButton = (ImageView) holder.findView(R.id.detail_common_btn);
        shareButton = (ImageView) holder.findView(R.id.detail_share_btn);
        commentButton = (TextView) holder.findView(R.id.detail_comment_btn);
        // Captures this row's views in finals. A later bind may move the fields to another row, so
        // the callbacks restore the fields from these before redrawing.
        final ImageView rowCollectButton = collectButton;
        final ImageView rowLikeButton = likeButton;


        // Draws the icons for the flags as they stand at bind time.
        updateButtons(videoInfo);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoShareHelper.shareVideo(host, videoInfo, 0, true);
            }
        });
        favoriteCallback = new MTarget<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
                super.onRequestSuccess(data);
                System.out.println("zhoulan " + data);
                // The flag is flipped only on success. The request asked for the inverse of
                // isFavorite, so success means the state is now the opposite. Failures leave the
                // flag and icons unchanged and only show a toast.
                videoInfo.setFavorite(!videoInfo.isFavorite());
                collectButton = rowCollectButton;
                likeButton = rowLikeButton;
                updateButtons(videoInfo);

                if (videoInfo.isFavorite()) {
                    ToastUtils.show("收藏成功");
                } else {
                    ToastUtils.show("取消收藏");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                ToastUtils.show("失败");
            }

            @Override
            public void onRequestFailure(Exception exception) {
                super.onRequestFailure(exception);
                ToastUtils.show("失败");
            }

            @Override
            public void onError() {
                super.onError();
                System.out.println("zhoulan onError");
                ToastUtils.show("失败");
            }
        };
        // The click uses this bind's callback, not the field, because a later bind overwrites the
        // field.
        final MTarget<Object> rowFavoriteCallback = favoriteCallback;
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the inverse of the current flag: true to save when not yet saved, false to
                // remove.
                MediaActionRequests.requestVideoFavorite(host, videoInfo.getMedia_id(), !videoInfo.isFavorite(), rowFavoriteCallback);
            }
        });


        attitudeCallback = new MTarget<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                super.onRequestSuccess(data);
                System.out.println("zhoulan " + data);
                // Same scheme as favorite: the like flag is flipped only after the request
                // succeeds.
                videoInfo.setAttitude(!videoInfo.isAttitude());
                collectButton = rowCollectButton;
                likeButton = rowLikeButton;
                updateButtons(videoInfo);

                if (videoInfo.isAttitude()) {
                    ToastUtils.show("点赞成功");
                } else {
                    ToastUtils.show("取消点赞");
                }
            }

            @Override
            public void onFailure(Exception exception) {

                super.onFailure(exception);
                ToastUtils.show("失败");
            }

            @Override
            public void onRequestFailure(Exception exception) {

                super.onRequestFailure(exception);
                ToastUtils.show("失败");
            }


            @Override
            public void onError() {
                super.onError();
                System.out.println("zhoulan onError");
                ToastUtils.show("失败");
            }

        };
        // Kept in a final for the same reason as rowFavoriteCallback: the field changes on the
        // next bind.
        final MTarget<Object> rowAttitudeCallback = attitudeCallback;
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the inverse of isAttitude, so a tap on a liked video asks to unlike it.
                MediaActionRequests.requestVideoAttitude(host, videoInfo.getMedia_id(), !videoInfo.isAttitude(), 1, rowAttitudeCallback);
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Posts an EmptyPlaceholder event, and whatever is subscribed to it on the bus
                // decides what a comment tap does.
                EventBus.getInstance().post(new EmptyPlaceholder());
            }
        });

    }


    /**
     * Uses the current button fields; each flag picks its filled or outline icon.
     */
    private void updateButtons(Video_info videoInfo) {


        if (!videoInfo.isFavorite()) {
            collectButton.setBackground(host.getSourceContext().getResources().getDrawable(R.mipmap.ic_detial_save));
        } else {
            collectButton.setBackground(host.getSourceContext().getResources().getDrawable(R.mipmap.ic_detial_saved));
        }

        if (!videoInfo.isAttitude()) {
            likeButton.setBackground(host.getSourceContext().getResources().getDrawable(R.mipmap.ic_detial_like));
        } else {
            likeButton.setBackground(host.getSourceContext().getResources().getDrawable(R.mipmap.ic_detial_liked));
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_videodetail_bottom_left;
    }
}
