/*
 * Stand-in for the modified ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player; no registry
 * here serves it): the members the app calls, handing the playing to android.media.MediaPlayer.
 * The native player's tuning options have no MediaPlayer counterpart and are not used; the cache
 * key of setDataSource selects the WBCacheManager file. Like the native player, it takes calls in
 * any state: before it is prepared, positions read 0 and start, pause, seek and stop do nothing.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.cache.WBCacheManager;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Display modes of setDisplayMode: the picture fills the surface, or fits in it whole. */
    private static final int DISPLAY_FILL = 1;

    private final MediaPlayer player = new MediaPlayer();
    private final MediaInfo mediaInfo = new MediaInfo();
    private String source;
    private int displayMode = -1;
    private long startTimeMs;
    private float speed = 1.0f;
    private int cachedKb = -1;
    private boolean prepared;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnCacheInfoUpdateListener onCacheInfoUpdateListener;
    private OnFrameInfoListener onFrameInfoListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startTimeMs > 0) {
                    player.seekTo((int) startTimeMs);
                }
                readBitrate(source);
                if (cachedKb >= 0 && onCacheInfoUpdateListener != null) {
                    onCacheInfoUpdateListener.onCacheInfoUpdate(IjkMediaPlayer.this, 1, cachedKb);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    // The sample aspect ratio is always reported as 1:1 here, whereas ijkplayer
                    // passes the stream's own ratio.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra, null);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOption(int category, String name, long value) {
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        applyDisplayMode();
    }

    /** Where playback begins once prepared, in microseconds. */
    public void setStartTime(long startTimeUs) {
        startTimeMs = startTimeUs / 1000;
    }

    /** Plays the cached file of cacheKey when the cache holds it, else url, caching it meanwhile. */
    public void setDataSource(String url, String cacheKey, String objectId) throws IOException {
        File cached = WBCacheManager.cachedFile(cacheKey);
        source = cached != null ? cached.getPath() : url;
        cachedKb = cached != null ? (int) (cached.length() / 1024) : -1;
        try {
            player.setDataSource(source);
        } catch (IllegalArgumentException | SecurityException e) {
            throw new IOException(e);
        }
        applyDisplayMode();
        if (cached == null) {
            WBCacheManager.store(url, cacheKey);
        }
    }

    private void applyDisplayMode() {
        if (source != null && displayMode >= 0) {
            player.setVideoScalingMode(displayMode == DISPLAY_FILL
                    ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        }
    }

    /** Reads the stream's bit rate on a thread of its own, as that may go over the network. */
    private void readBitrate(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (path.startsWith("http")) {
                        retriever.setDataSource(path, new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(path);
                    }
                    String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (bitrate != null) {
                        mediaInfo.mMeta.mBitrate = Long.parseLong(bitrate);
                    }
                    retriever.release();
                } catch (RuntimeException | IOException e) {
                    // the bit rate stays unknown (0)
                }
            }
        }, "video-bitrate").start();
    }

    /**
     * Returns one shared object whose bit rate a background thread fills in some time after
     * preparing; ijkplayer builds a fresh MediaInfo from the stream's metadata on each call.
     */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Hands the stream type to MediaPlayer, whereas ijkplayer's IjkMediaPlayer ignores it.
     */
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        if (prepared) {
            player.start();
            applySpeed();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void reset() {
        player.reset();
        prepared = false;
        source = null;
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo((int) msec);
        }
    }

    public int getVideoWidth() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /** The speed applies at once while playing, else from the next start (a paused player stays paused). */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    /**
     * Returns the speed last set, not the rate the player actually uses, and falls back to
     * defaultSpeed only when that value is not positive; ijkplayer ignores the argument and reads
     * its native rate.
     */
    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }

    private void applySpeed() {
        // Below API 23 the speed is dropped, since MediaPlayer has no PlaybackParams there;
        // ijkplayer sets its native rate on any version.
        if (Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener listener) {
        onCacheInfoUpdateListener = listener;
    }

    /** MediaPlayer reports no per-frame information, so this listener is only kept. */
    public void setOnFrameInfoListener(OnFrameInfoListener listener) {
        onFrameInfoListener = listener;
    }
}
