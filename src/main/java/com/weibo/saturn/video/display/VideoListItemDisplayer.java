/*
 * Displays one list item's video in a FrameLayout root that holds a TextureView, and, from the
 * first fresh open on, a cover layer and a MediaControllerView stacked above it. When the
 * TextureView reports a surface, startPlay picks one of three paths from flags set earlier. With
 * loadDataSource set, it attaches the surface to a source the player already has. With
 * isBackground set, which happens when the previous surface was destroyed, it reattaches and
 * resumes. Otherwise it opens the video from scratch, starts a play-log session and seeks to a
 * cached position. showSnapshot hides the TextureView behind a cropped still of the current frame
 * and later removes it.
 */
package com.weibo.saturn.video.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.video.VideoManager;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.ValueCache;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.logging.ActLogManager;
import com.weibo.saturn.video.media.MediaDataUtils;
import com.weibo.saturn.video.mediaplayer.MediaControllerView;
import com.weibo.saturn.video.model.MediaDataObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoListItemDisplayer extends BaseVideoDisplayer {
    /**
     * Item being shown; startPlay reads objectId, mp4SdUrl, currentUrl and name from it, and the
     * fresh-open path uses it without a null check.
     */
    public MediaDataObject mediaData;
    private FrameLayout.LayoutParams mLayoutParams;
    /**
     * Set by the controller's full-screen callback; while it is true, showSnapshot keeps the
     * video's own aspect ratio instead of widening it to the view's.
     */
    public boolean landscape = false;

    /**
     * Created in createController and stacked above the TextureView; holds at most the snapshot
     * ImageView, and showSnapshot and revealSurface dereference it.
     */
    private FrameLayout mCoverLayer;
    private ImageView mCoverView;
    /**
     * Cropped snapshot, built on the first showSnapshot(true) and reused on later calls because
     * nothing here clears it.
     */
    private Bitmap mCoverBitmap;
    public MediaControllerView mMediaController;
    private SurfaceTexture surfaceTexture;
    /**
     * When true, the next available surface is attached to the source the player already holds
     * instead of reopening the video; startPlay clears it after one use.
     */
    private boolean loadDataSource;
    /**
     * Read and cleared only on the loaded-source path, where a resume happens only if the player
     * is also paused.
     */
    private boolean needsResume;
    private boolean needsRestore;
    /**
     * Set by markBackground, also from onSurfaceTextureDestroyed, so the next surface takes the
     * reattach-and-resume path.
     */
    private boolean isBackground;
    private boolean autoPlay;
    private PlayClickListener clickListener;
    /**
     * AUTO makes the root unclickable and uses display mode 1; NORMAL sets full volume on start
     * and lets setAudioEnable change it.
     */
    private VideoPlayManager.PlayType playType;
    /**
     * Passed to openVideo and createController; when true, the controller is wired to the player
     * but not added to the root view.
     */
    private boolean mStartFullScreen = false;

    /**
     * Stores the arguments, fetches a player only if the base class has none yet, then builds the
     * views; playback waits until the TextureView reports a surface.
     */
    public VideoListItemDisplayer(Context context, MediaDataObject mediaData, boolean autoPlay, VideoPlayManager.PlayType playType, PlayClickListener videoObj, boolean startFullScreen) {
        this.context = context;
        this.mediaData = mediaData;
        this.autoPlay = autoPlay;
        this.playType = playType;
        this.mStartFullScreen = startFullScreen;
        if(mPlayer == null) {
            mPlayer = VideoManager.getInstance().getPlayer(this.context);
        }
        this.clickListener = videoObj;
        initView();
    }

    /**
     * Builds the root with a full-size TextureView whose surface callbacks come back to this
     * object; the same layout params are reused for the cover layer, the controller and the cover
     * image.
     */
    public void initView() {
        mRootView = new FrameLayout(context);
        mLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mRootView.addView(mTextureView, mLayoutParams);
        // The controls exist only once the first fresh play has created the controller; a tap
        // before that still reaches the play listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaController != null) {
                    mMediaController.onViewTapped();
                }
                if(clickListener != null){
                    clickListener.onPlayClick();
                }
            }
        });

        // This must follow setOnClickListener, which makes the view clickable again; for AUTO
        // items, root taps then reach neither the controller nor the listener.
        if(this.playType == VideoPlayManager.PlayType.AUTO){
            mRootView.setClickable(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        Logger.debug("video_listitem_displayer", "onSurfaceTextureAvailable");
        surfaceTexture = surface;
        startPlay(surface);
        revealSurface();

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.debug("video_listitem_displayer", "onSurfaceTextureDestroyed");
        markBackground();
        surfaceTexture = null;
        return super.onSurfaceTextureDestroyed(surface);
    }

    /**
     * For example, when a list scroll destroys the surface, isBackground becomes true; when the
     * item returns, the player only gets the new surface and VideoPlayManager resumes it, with no
     * second open or new session.
     */
    private void startPlay(SurfaceTexture surface) {
        // Stays false, so setDataObject and openVideo always receive false from here.
        boolean normalPlay = false;
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            //手动播放
            getMediaPlayer().setVolume(1.0F);
        }

        // Refreshed before the branch, so a reused controller reflects the current preload and
        // preview state.
        if (mMediaController != null) {
            mMediaController.setOnlyLand(VideoPlayManager.getInstance().isUrlPreloaded(), VideoPlayManager.getInstance().isPreviewing());
        }
        if (loadDataSource) {
            // Without mp4SdUrl nothing is attached and loadDataSource stays set, so the next
            // surface tries again.
            if (mediaData != null && mediaData.mp4SdUrl != null) {
                String objId = mediaData.objectId;
                mPlayer.setSurface(surface, getLayoutResId(), objId);

                loadDataSource = false;
                if (mPlayer.isPaused() && needsResume) {
                    // Assumes an earlier fresh open has created the controller.
                    mMediaController.resumePlayback();
                    if (needsRestore) {
                        mMediaController.startProgressUpdates();
                        needsRestore = false;
                    }
                    needsResume = false;
                }
                // Re-applies the display mode for the new surface, using the same mapping as
                // getLayoutResId: AUTO gives 1, anything else gives 3.
                applyPlayType(this.playType);
            }
        } else {
            if (isBackground) {
                Logger.debug("video_listitem_displayer", "isBackground           ");
                // Also needs mp4SdUrl; otherwise isBackground stays true for the next surface.
                if (mediaData != null && mediaData.mp4SdUrl != null) {
                    String videoKey = mediaData.objectId;
                    mPlayer.setSurface(surface, getLayoutResId(), videoKey);
                    isBackground = false;
                    VideoPlayManager.getInstance().resume(false);
                }
            } else {
                // Fresh open: VideoManager gets this displayer and the media before the player
                // receives the data object.
                VideoManager.getInstance().setListener(this);
                VideoManager.getInstance().setMediaData(mediaData);
                String mediaDataId = MediaDataUtils.getMediaIdKey(mediaData, mediaData.currentUrl);
                mPlayer.setDataObject(mediaData, mediaDataId, normalPlay);
                // The value cached under objectId is logged as the start-play time and then used
                // as the seek target; ActLog later subtracts it from the played duration when it
                // computes valid play time.
                int duration = ValueCache.getInstance().getValue(mediaData.objectId);
                // initSession creates a session only when none exists, so an unflushed session
                // from an earlier item is kept and its ids are not replaced.
                ActLogManager.initSession(mediaData);
                ActLogManager.recordStartPlayTime(duration);
                Log.v("jdoe", "播放开始位置 " + duration);
                mPlayer.setSeekPosition(duration);
                mPlayer.openVideo(surface, getLayoutResId(), normalPlay, mStartFullScreen);
                // Created once and reused by later fresh opens on this displayer.
                if (mMediaController == null) {
                    createController(mStartFullScreen);
                }
                mMediaController.setTitle(mediaData.name);
                mMediaController.setOnlyLand(VideoPlayManager.getInstance().isUrlPreloaded(), VideoPlayManager.getInstance().isPreviewing());
            }
        }
    }

    /**
     * Adds the cover layer after the TextureView and, unless starting full screen, the controller
     * last, so the controller draws on top. It links controller and player both ways and passes
     * every controller event on to mControllerCallback when one is set.
     */
    private void createController(boolean startFullScreen) {
        mCoverLayer = new FrameLayout(context);
        mRootView.addView(mCoverLayer, mLayoutParams);
        mMediaController = new MediaControllerView(context);
        mPlayer.setMediaController(mMediaController);
        mMediaController.setMediaPlayer(mPlayer);
        mMediaController.setMediaControl(new MediaControllerView.ControlListener() {
            @Override
            public void onFullScreenChanged(boolean landscape) {
                if (mControllerCallback != null) {
                    mControllerCallback.onFullScreenChanged(landscape);
                }
                // Stored after the event is passed on; showSnapshot reads it when it picks a crop
                // ratio.
                VideoListItemDisplayer.this.landscape = landscape;
            }

            @Override
            public void onPlayClicked(boolean intentPlay) {
                if (mControllerCallback != null) {
                    mControllerCallback.onPlayClicked(intentPlay);
                }
                onPlaybackIdle();
            }

            @Override
            public void onPlayStateChanged(boolean ready, boolean fullScreen) {
                if (mControllerCallback != null) {
                    mControllerCallback.onPlayStateChanged(ready, fullScreen);
                }
                // The first argument is false when playback starts (true on a pause): the frozen
                // snapshot cover is then removed, so the live frames show.
                if (!ready) {
                    showSnapshot(ready);
                }
            }

            @Override
            public void onProgressUpdate(long duration, long playPosition) {
                if (mControllerCallback != null) {
                    mControllerCallback.onProgressUpdate(duration, playPosition);
                }
            }

            @Override
            public void onMoreClicked() {
                if (mControllerCallback != null) {
                    mControllerCallback.onMoreClicked();
                }
            }

            @Override
            public void onNextClicked() {
                if (mControllerCallback != null) {
                    mControllerCallback.onNextClicked();
                }

            }

            @Override
            public void onPrevClicked() {
                if (mControllerCallback != null) {
                    mControllerCallback.onPrevClicked();
                }
            }

            @Override
            public void onBackClicked() {
                if (mControllerCallback != null) {
                    mControllerCallback.onBackClicked();
                }
            }
        });
        //全屏播放
        if (!startFullScreen) {
            // In a full-screen start the controller still drives the player but is never added to
            // this root.
            mRootView.addView(mMediaController, mLayoutParams);
        }

    }

    /**
     * Shows the cover only when the player reports paused.
     */
    public void showSnapshotIfPlaying() {
        if(mPlayer.isPaused()) {
            showSnapshot(true);
        }
    }

    /**
     * Restores full alpha at once and removes the cover 30 ms later; new Handler() binds to the
     * calling thread's Looper, so the caller needs one.
     */
    public void revealSurface() {
        mTextureView.setAlpha(1);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mCoverLayer.removeView(mCoverView);
            }
        }, 30);
    }

    /**
     * With true, and only when the cover layer is empty, it builds the cropped still once, hides
     * the TextureView by alpha and shows the still. With false, and only when a cover is shown, it
     * removes the cover 30 ms later.
     */
    public void showSnapshot(boolean showPlayer) {
        if (mTextureView == null) {
            return ;
        }
        if (showPlayer) {
            if (mCoverLayer.getChildCount() == 0) {
                if (mCoverBitmap == null) {
                    float videoHeight = mPlayer.getVideoHeight();
                    float videoWidth = mPlayer.getVideoWidth();
                    int ownerHeight = mTextureView.getHeight();
                    int ownerWidth = mTextureView.getWidth();
                    // Example: a 720x1280 video in a 1080x608 view gives 0.5625 against 1.78; when
                    // not landscape, the ratio becomes 1.78, so the crop keeps the whole view. A
                    // 1280x720 video (1.78) in a 1080x1080 view (1.0) keeps 1.78.
                    float ratio = videoWidth / videoHeight;
                    float ownerRatio = (float) ownerWidth / ownerHeight;
                    if (!landscape && (ratio < ownerRatio)) {
                        ratio = ownerRatio;
                    }
                    // View-sized RGB_565 buffer; getBitmap(Bitmap) copies the current frame into
                    // it.
                    Bitmap coverBmp = Bitmap.createBitmap(ownerWidth, ownerHeight, Bitmap.Config.RGB_565);
                    mTextureView.getBitmap(coverBmp);
                    if (coverBmp != null) {
                        mCoverBitmap = cropBitmap(coverBmp, ratio);
                        // The crop is a separate bitmap, so the full-frame buffer can be recycled
                        // right away.
                        coverBmp.recycle();
                    }
                }
                if (mCoverBitmap != null && !mCoverBitmap.isRecycled()) {
                    // Hiding by alpha keeps the TextureView and its surface in place;
                    // revealSurface sets alpha back to 1.
                    mTextureView.setAlpha(0);
                    mCoverView = new ImageView(context);
                    mCoverView.setBackgroundColor(Color.BLACK);
                    mCoverView.setImageBitmap(mCoverBitmap);
                    // Clearing first keeps the cover layer down to a single child.
                    mCoverLayer.removeAllViews();
                    mCoverLayer.addView(mCoverView, mLayoutParams);
                }
            }
        } else {
            if (mCoverLayer.getChildCount() > 0) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mCoverLayer.removeView(mCoverView);
                        onPlaybackIdle();
                    }
                }, 30);
            }
        }
    }

    /**
     * Centre-crops to the width/height ratio and returns a new bitmap owned by the caller.
     * Example: 1920x1080 at ratio 1.0 takes the else branch, giving newWidth 1080 at x offset 420.
     * 1080x1920 at ratio 1.0 gives newHeight 1080 at y offset 420. Returns null for a null bitmap,
     * a zero ratio, or when createBitmap throws.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float ratio) {
        if (bitmap != null && ratio != 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap cropBmp = null;
            try {
                if (width > height) {
                    if (height * ratio > width) {
                        int newHeight = (int) (width / ratio);
                        cropBmp = Bitmap.createBitmap(bitmap, 0, (height - newHeight) / 2, width, newHeight,
                                null, false);
                    } else {
                        int newWidth = (int) (height * ratio);
                        cropBmp = Bitmap.createBitmap(bitmap, (width - newWidth) / 2, 0, newWidth, height, null,
                                false);
                    }
                } else {
                    if (height * ratio < width) {
                        int newWidth = (int) (height * ratio);
                        cropBmp = Bitmap.createBitmap(bitmap, (width - newWidth) / 2, 0, newWidth, height, null,
                                false);
                    } else {
                        int newHeight = (int) (width / ratio);
                        cropBmp = Bitmap.createBitmap(bitmap, 0, (height - newHeight) / 2, width, newHeight,
                                null, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cropBmp;
        }
        return null;
    }

    public int getVideoWidth() {
        return mPlayer.getVideoHeight();
    }

    public int getVideoHeight() {
        return mPlayer.getVideoWidth();
    }

    public long getCurrentPosition() {
        return mPlayer.getBitrate();
    }

    public boolean isPrepared() {
        return mPlayer.isIdle();
    }

    @Override
    public void pause() {
        if(mMediaController != null){
            Logger.debug("video_listitem_displayer", "mediaController != null");
            mMediaController.pausePlayback();
        }else {
            Logger.debug("video_listitem_displayer", "mediaController == null");
        }
    }

    @Override
    public void resume() {
        if(mMediaController != null){
            mMediaController.resumePlayback();
        }
    }

    /**
     * Releases the controller and drops the click listener; root taps then reach only the
     * controller, if there is one.
     */
    public void release() {
        if(mMediaController != null){
            mMediaController.release();
        }
        clickListener = null;
    }

    public boolean isControllerVisible() {
        if(mMediaController != null){
            return mMediaController.resetFullScreen();
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        int displayMode = 3;
        if(playType == VideoPlayManager.PlayType.AUTO){
            //自动播放 铺满整个surface
            displayMode = 1;
        }else{
            //手动播放模式，按照视频宽高等比例缩放
            displayMode = 3;
        }
        return displayMode;
    }

    private void applyPlayType(VideoPlayManager.PlayType type){
        if(type == VideoPlayManager.PlayType.AUTO){
            //铺满整个sf
            mPlayer.setDisplayMode(1);
        }else {
            //按照视频的宽高缩放
            mPlayer.setDisplayMode(3);
        }

    }

    @Override
    public void onAttached() {
        super.onAttached();
        VideoManager.getInstance().release();
        if (mMediaController != null) {
            mMediaController.resetFullScreen();
        }
    }

    public void setLoadDataSource(boolean load) {
        this.loadDataSource = load;
    }


    /**
     * Only disabling has an effect: it clears the root's touch listener and leaves the click
     * listener in place.
     */
    public void setTouchEnabled(boolean enabled) {
        if (!enabled) {
            mRootView.setOnTouchListener(null);
        }
    }

    public void markBackground() {
        isBackground = true;
    }

    private void onPlaybackIdle() {
    }

    /**
     * Returns a new view-sized bitmap of the current frame, or null when there is no TextureView.
     */
    public Bitmap captureFrame() {
        return mTextureView != null ? mTextureView.getBitmap() : null;
    }

    /**
     * Passes the flag as reset's clearView, with force false.
     */
    public void toggleSnapshot(boolean enabled) {
        this.reset(enabled, false);
    }

    @Override
    public void reset(boolean clearView, boolean force) {
        super.reset(clearView, force);
    }

    /**
     * Only restarts the controller's progress updates; does nothing before a controller exists.
     */
    public void restartPlayback() {
        if(mMediaController != null) {
            mMediaController.startProgressUpdates();
        }
    }
    @Override
    public void onCacheInfoUpdate(IMediaPlayer player, int cacheType, int cacheSize) {
        super.onCacheInfoUpdate(player, cacheType, cacheSize);
        Logger.debug("cachetest", "onCacheInfoUpdate:" + mediaData.currentUrl + "| cacheType:" + cacheType + "| cacheSize:" + cacheSize);
    }

    /**
     * Only NORMAL items change volume; AUTO items keep whatever volume the player has.
     */
    public void setAudioEnable(boolean enable) {
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            if (enable) {
                getMediaPlayer().setVolume(1.0F);
            } else {
                getMediaPlayer().setVolume(0.0F);
            }
        }
    }
}
