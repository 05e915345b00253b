/*
 * Base for views that show a video on a TextureView and drive a MediaPlayerWrapper held in
 * mPlayer, which subclasses assign. It acts as both the surface listener and the player event
 * listener. Each player callback logs the event, updates local state (buffering from info codes),
 * then forwards to at most one listener of each kind set through the setters. pause and resume
 * record the user's intent in playRequested. resume starts the player only when the texture
 * surface is available. reset stops and resets the player, clears savedPosition and hides the
 * controller.
 */
package com.weibo.saturn.video.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.video.listener.PlayerEventListener;
import com.weibo.saturn.video.mediaplayer.MediaControllerView;
import com.weibo.saturn.video.mediaplayer.MediaPlayerWrapper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class BaseVideoDisplayer implements TextureView.SurfaceTextureListener, PlayerEventListener {

    protected Context context;
    protected ViewGroup mRootView;
    protected TextureView mTextureView;

    /**
     * The tag carries the runtime subclass name, so log lines tell the displayers apart.
     */
    protected final String TAG = "BaseVideoDisplayer_" + this.getClass().getSimpleName();

    protected MediaPlayerWrapper mPlayer;

    public View getView() {
        return mRootView;
    }

    public long getPosition() {
        // Negative or zero positions clamp to 0, so a reported -1 becomes 0. The position is read
        // twice, once to test and once to return.
        return mPlayer != null && mPlayer.getCurrentPosition() > 0 ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        long duration = mPlayer != null ? mPlayer.getDuration() : 0;
        Logger.log(TAG, "getDuration = " + duration);
        return duration;
    }

    /**
     * Starts true and is toggled only by the buffering start and end codes handled in onInfo.
     */
    protected boolean buffering = true;
    /**
     * Set by pause to the player position and cleared to 0 by reset.
     */
    protected long savedPosition = 0;

    public void pause() {
        Logger.log(TAG, "pause");
        // The intent is cleared even when there is no player yet, so later code can see that
        // playback should not start.
        playRequested = false;

        if (mPlayer != null) {
            Logger.log(TAG, "pause mMediaPlayer.pause()");
            mPlayer.pause();
            // Read after pause() so the saved value is the point where playback stopped.
            savedPosition = mPlayer.getCurrentPosition();
        }
    }

    /**
     * Starts true, so a new displayer is expected to play once ready, and only pause clears it.
     */
    protected boolean playRequested = true;

    public void resume() {
        Logger.log(TAG, "resume");
        playRequested = true;

        // Without an available surface, only playRequested records the wish to play and the player
        // is not started here.
        if (mPlayer != null && mTextureView != null && mTextureView.isAvailable()) {
            Logger.log(TAG, "resume mMediaPlayer.start()");
            mPlayer.start();
        }
    }

    public void reset(boolean keepOn, boolean hideController) {
        if (mPlayer != null) {
            // The player is stopped before it is reset, and keepOn is passed through to
            // stopPlayback. The controller is hidden even when there is no player.
            mPlayer.stopPlayback(keepOn);
            mPlayer.reset();
        }
        savedPosition = 0;
        if (controllerListener != null) {
            controllerListener.onHide(hideController);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /*****************************  Impl PlayerEventListener  *********************************/

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.log(TAG, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        String bufferingType = "";

        // Only the two codes labelled below change the buffering flag. Every other code is just
        // logged by its number and forwarded.
        switch (what) {
            case 701:
                buffering = true;
                bufferingType = "MEDIA_INFO_BUFFERING_START";
                break;
            case 702:
                buffering = false;
                bufferingType = "MEDIA_INFO_BUFFERING_END";
                break;
            default:
                bufferingType = "" + what;
                break;
        }
        Logger.log(TAG, "onInfo bufferingType = " + bufferingType + ", arg1 = " + extra);

        if (infoListener != null) {
            infoListener.onInfo(mp, what, extra);
        }

        // Returns false for every info code, and the info listener's result is ignored.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra, String detail) {
        Logger.log(TAG, "onError arg0 = " + what + ", arg1 = " + extra + ", arg2 = " + detail);

        String errorReason = TextUtils.isEmpty(detail) ? "" + extra : extra + "_" + detail;

        if (errorListener != null) {
            errorListener.onError(player, what, extra, detail);
        }
        // Reports every error as handled, whatever the error listener returns.
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.log(TAG, "onCompletion ");
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        Logger.log(TAG, "onVideoSizeChanged arg1 = " + width + ", arg2 = " + height + ", arg3 = " + ", arg4 = " + sarDen);
    }

    @Override
    public void onPrepareAsync() {
        Logger.log(TAG, "onPrepareAsync");
    }

    @Override
    public void onFrameInfo(IMediaPlayer mp, int info) {

    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int cacheType, int cacheSize) {

    }

    /*****************************  Impl Surface Listener  *********************************/
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.log(TAG, "onSurfaceTextureAvailable width = " + width + ", height = " + height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.log(TAG, "onSurfaceTextureSizeChanged width = " + width + ", height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.log(TAG, "onSurfaceTextureDestroyed");
        // Returning true lets TextureView release the SurfaceTexture itself once it is destroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /*****************************  Impl End  *********************************/

    protected IMediaPlayer.OnErrorListener errorListener;

    protected IMediaPlayer.OnPreparedListener preparedListener;

    protected IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    protected IMediaPlayer.OnInfoListener infoListener;

    protected MediaControllerView.ControlListener mControllerCallback;

    protected IMediaPlayer.OnCompletionListener completionListener;

    protected MediaControllerView.VisibilityListener controllerListener;

    /**
     * Subclasses supply the layout resource used to build their view.
     */
    protected abstract int getLayoutResId();

    public BaseVideoDisplayer() {

    }

    public void setControllerListener(MediaControllerView.VisibilityListener listener) {
        this.controllerListener = listener;
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setControllerCallback(MediaControllerView.ControlListener listener) {
        this.mControllerCallback = listener;
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void onAttached() {

    }

    public MediaPlayerWrapper getMediaPlayer() {
        return mPlayer;
    }
}
