/*
 * Owns one process-wide MediaPlayerWrapper and routes every player callback through itself to one
 * replaceable PlayerEventListener. getInstance creates the manager. getPlayer then builds the
 * player on first use and binds this manager as each of its listeners. A screen takes events by
 * calling setListener, which replaces any earlier listener. release drops the listener before
 * releasing the player, so nothing is forwarded after that point. The manager also holds a
 * VideoConfig, which the constructor, getConfig and setConfig keep non-null.
 */
package com.weibo.saturn.video;

import android.content.Context;

import com.weibo.saturn.video.listener.PlayerEventListener;
import com.weibo.saturn.video.logging.ActLogManager;
import com.weibo.saturn.video.mediaplayer.MediaPlayerWrapper;
import com.weibo.saturn.video.model.MediaDataObject;
import com.weibo.saturn.video.model.VideoConfig;

import java.util.HashMap;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoManager implements PlayerEventListener {

    private static String TAG = "WBVideoManager";

    private MediaPlayerWrapper player = null;
    private MediaDataObject mediaData;
    private VideoConfig config;

    private HashMap<String, Integer> playerIntValues = new HashMap<>();
    private HashSet<String> urlSet = new HashSet<>();

    private int retryCount = 3;

    private int playMode = 1;

    private int bufferMode = 3;

    private PlayerEventListener listener;

    private static VideoManager instance;       // 播放器管理者

    public String debugText = "test..." + "\n"
            + "test test..." + "\n"
            + "test test test...";

    /**
     * The fresh instance always starts with a default VideoConfig, so getConfig never has to
     * create one on a normal path.
     */
    private VideoManager() {
        if (config == null) {
            config = new VideoConfig();
        }
    }

    // 绑定播放事件的监听，这样回调可以取到这些参数
    private void bindPlayerListeners() {
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnFrameInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setPlayerCallback(this);
        player.setOnCacheInfoUpdateListener(this);
    }

    public void setListener(PlayerEventListener l) {
        listener = l;
    }

    /**
     * The context is used only on the call that creates the player; later calls return the same
     * wrapper and ignore the argument.
     */
    public MediaPlayerWrapper getPlayer(Context context) {
        if (player == null) {
            synchronized (VideoManager.class) {
                if (player == null) {
                    // The application context is passed so the long-lived singleton player keeps
                    // no reference to the calling Activity.
                    player = new MediaPlayerWrapper(context.getApplicationContext());
                    // Binding happens once, right after creation and inside the lock, so every
                    // event from this player reaches the forwarding methods below.
                    bindPlayerListeners();
                }
            }
        }
        return player;
    }

    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener is cleared first, so callbacks raised while the player releases are not
     * forwarded. The player field is kept, so a later getPlayer returns this same wrapper.
     */
    public void release() {
        listener = null;
        if (player != null) {
            player.release(true, false);
        }
    }

    public void setMediaData(MediaDataObject data) {
        // data must be non-null, or equals throws. An equal object leaves the existing reference
        // in place.
        if (data.equals(mediaData)) {
            return;
        }
        mediaData = data;
    }

    /**********************************  Impl PlayerEventListener  ***********************************/
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra, String detailMsg) {
        if (listener != null) {
            listener.onError(mp, what, extra, detailMsg);
        }
        // The error is always reported to the player as handled, whatever the listener returned.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onInfo(mp, what, extra);
        }
        // Returns false for every info event, and the listener's own return value is dropped.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(mp);
        }
    }

    @Override
    public void onFrameInfo(IMediaPlayer mp, int info) {
        if (listener != null) {
            listener.onFrameInfo(mp, info);
        }
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int cacheType, int cacheSize) {
        if (listener != null) {
            listener.onCacheInfoUpdate(mp, cacheType, cacheSize);
            // Cache info is recorded only while a listener is attached. With no listener the event
            // is neither forwarded nor logged.
            ActLogManager.recordCacheInfo(cacheType, cacheSize);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        if (listener != null) {
            listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }

    @Override
    public void onPrepareAsync() {
        if (listener != null) {
            listener.onPrepareAsync();
        }
    }

    /**************************************  Impl End  ***********************************************/

    public VideoConfig getConfig() {
        // Rebuilds a default config if the field is ever null, so callers never receive null.
        if (config == null) {
            config = new VideoConfig();
        }
        return config;
    }

    public void setConfig(VideoConfig config) {
        // A null argument is ignored and the current config stays, which keeps the non-null rule.
        if (config == null) return;
        this.config = config;
    }
}
