/*
 * Wraps an IjkMediaPlayer behind MediaControllerView.PlayerControl and tracks its lifecycle in the
 * integer fields playerState and targetState. Callers set a data object, then call openVideo with
 * a SurfaceTexture. That builds and configures a fresh player, wires the internal listeners and
 * starts asynchronous preparation. The internal listeners update the wrapper's state first and
 * then forward to any outside listener. The prepared callback starts playback unless pause() was
 * asked for first, and release() or stopPlayback() tear the player down.
 */
package com.weibo.saturn.video.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.core.util.ScreenUtil;
import com.weibo.saturn.video.ValueCache;
import com.weibo.saturn.video.cache.VideoCacheManager;
import com.weibo.saturn.video.logging.ActLogManager;
import com.weibo.saturn.video.model.MediaDataObject;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper implements MediaControllerView.PlayerControl {
  /**
   * Used only in log messages.
   */
  public int playerNumber;
  /**
   * -1 means not yet known; getDuration fills it lazily once the player is prepared.
   */
  private long cachedDuration = 0;
  /**
   * Position captured by release() just before teardown, forced to 0 when playback had completed.
   */
  private long savedPosition = -1;
  /**
   * One-shot start offset, consumed and cleared by the next openVideo.
   */
  private long seekPosition = 0;
  private boolean cacheEnabled = false;
  /**
   * Values as the code uses them: 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused, 5
   * completed, -1 error.
   */
  private int playerState = 0;
  /**
   * State wanted by callers, kept apart from playerState so a pause asked during preparation stops
   * onPrepared from starting playback.
   */
  private int targetState = 0;
  private Context context;
  private IjkMediaPlayer mediaPlayer;
  private PlayerCallback playbackCallback;
  /**
   * -1 means no volume applied yet, so the next setVolume always reaches the player.
   */
  private float volume = -1;
  private int bufferPercent;
  private boolean useMediaCodec;
  private boolean realtime;
  private Surface surface;
  private boolean buffering;
  private MediaControllerView controller;
  private String url;
  private String videoKey;
  private MediaDataObject dataObject;

  public MediaPlayerWrapper() {

  }

  public MediaPlayerWrapper(Context context) {
    this.context = context;
  }

  /**
   * dataObject must be non-null, since its currentUrl is read here and its objectId is read later
   * by openVideo and stopPlayback.
   */
  public void setDataObject(MediaDataObject dataObject, String videoKey, boolean cacheEnabled) {
    this.dataObject = dataObject;
    this.url = dataObject.currentUrl;
    Logger.debug("video_media_player_wrapper", "setPath " + url);
    this.videoKey = videoKey;
    this.cacheEnabled = cacheEnabled;
  }

  public void setSeekPosition(long seekPosition) {
    this.seekPosition = seekPosition;
  }

  /**
   * Clears only the source fields and leaves the player alone; setDataObject must run again before
   * openVideo, which reads dataObject.objectId.
   */
  public void reset() {
    url = "";
    videoKey = "";
    dataObject = null;
  }

  public void setDisplayMode(int displayMode) {
    if (mediaPlayer != null) {
      mediaPlayer.setDisplayMode(displayMode);
    }
  }

  /**
   * Does nothing until openVideo has created a player; mCurrentObjectId is only logged.
   */
  public void setSurface(SurfaceTexture surfaceTexture, int displayMode, String mCurrentObjectId) {
    Logger.debug("video_media_player_wrapper",
        "setSurface displayMode = " + displayMode + ", currentKey = " + mCurrentObjectId
            + ", mVideoKey = " + videoKey);
    if (mediaPlayer == null) {
      Logger.debug("video_media_player_wrapper", "mediaPlayer is null");
      return;
    }
    // The old Surface wrapping the previous texture is released before a new one replaces it.
    if (this.surface != null) {
      this.surface.release();
    }
    this.surface = new Surface(surfaceTexture);
    mediaPlayer.setSurface(surface);
    setDisplayMode(displayMode);
  }

  public int getVideoWidth() {
    if (mediaPlayer != null) {
      return mediaPlayer.getVideoWidth();
    }
    return 0;
  }

  public int getVideoHeight() {
    if (mediaPlayer != null) {
      return mediaPlayer.getVideoHeight();
    }
    return 0;
  }

  public void openVideo(SurfaceTexture surfaceTexture, int displayMode, boolean playbackStarted,
      boolean muted) {
    // Only a null url is rejected here; an empty url still goes on to setDataSource.
    if (url == null || surfaceTexture == null) {
      Log.d("video_media_player_wrapper",
          "Cannot open video, uri or surface is null number " + playerNumber);
      return;
    }

    // Tears down any earlier player first. Passing playbackStarted as false
    // also turns realtime and useMediaCodec off before the options below read them.
    release(false, playbackStarted);

    try {
      // Resetting volume to -1 guarantees the setVolume call below reaches the new player, even
      // when the wanted volume equals the last one.
      cachedDuration = -1;
      savedPosition = -1;
      volume = -1;
      // A pause asked for an earlier video does not carry over; one asked while this one prepares
      // is kept.
      targetState = 0;
      // getBufferPercentage reports 0 until the new player sends its first buffering update.
      bufferPercent = 0;
      buffering = true;

      // release() does not touch the Surface, so the previous one is released here before a new
      // one is built at the surface step.
      if (surface != null) {
        surface.release();
      }
      Log.d("video_media_player_wrapper", "Creating media player number " + playerNumber);

      final IjkMediaPlayer mediaPlayer;
      VideoCacheManager.getInstance();
      mediaPlayer = new IjkMediaPlayer();

      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 13L);

      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",
          useMediaCodec ? 1L : 0L);
      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_weibo_old_cache", 0L);
      // These options are applied only when realtime survived the release above, which clears it
      // when playbackStarted is false.
      if (realtime) {
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "force_realtime", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_fast_show_video", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_delay_check_buffer", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "delay_check_buffer_duration",
            2500L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_trigger_discard_time",
            12L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_xk_discard_time", 6L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_timeout", 30000L);
      }
      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_check_by_bytes", 1L);
      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache-strategy-switch", 1L);
      mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_dns_addr_cfg", 1L);

      // The field must hold the new player before setDisplayMode runs, because setDisplayMode does
      // nothing while the field is null.
      this.mediaPlayer = mediaPlayer;

      Log.d("video_media_player_wrapper", "Setting surface.");
      surface = new Surface(surfaceTexture);
      this.mediaPlayer.setSurface(surface);

      setDisplayMode(displayMode);

      Log.d("video_media_player_wrapper", "Setting data source.");

      Logger.debug("video_media_player_wrapper", "Setting media player listeners.");
      Logger.debug("video_media_player_wrapper", "seekPosition           " + seekPosition);

      Logger.debug("video_media_player_wrapper", "seekPosition           " + seekPosition);
      if (seekPosition != 0) {
        // start time is given to the player in microseconds
        this.mediaPlayer.setStartTime(seekPosition * 1000);
        // Cleared so the offset applies to this open only; for example 1500 is sent as 1500000.
        this.seekPosition = 0;
      }

      // dataObject.objectId is read here, so a null dataObject cannot reach this point safely.
      this.mediaPlayer.setDataSource(url, videoKey, dataObject.objectId);
      Logger.debug("cachetest", "play path=" + url);
      Logger.debug("cachetest", "play key=" + videoKey);
      this.mediaPlayer.setOnPreparedListener(internalPreparedListener);
      this.mediaPlayer.setOnInfoListener(internalInfoListener);
      this.mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
      this.mediaPlayer.setOnErrorListener(internalErrorListener);
      this.mediaPlayer.setOnCompletionListener(internalCompletionListener);
      this.mediaPlayer.setOnFrameInfoListener(internalFrameInfoListener);
      this.mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
      this.mediaPlayer.setOnCacheInfoUpdateListener(internalCacheInfoListener);
      this.mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);

      if (playbackCallback != null) {
        // Called after every listener is attached and before prepareAsync starts.
        playbackCallback.onPrepareAsync();
      }

      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

      // Muted opens start at volume 0, others at full volume 1.
      if (muted) {
        setVolume(0);
      } else {
        setVolume(1);
      }

      Log.d("video_media_player_wrapper", "Preparing media player.");
      this.mediaPlayer.prepareAsync();
      // playerState becomes 1 only after prepareAsync returns; if it throws, the catch leaves -1
      // instead.
      this.playerState = 1;
      // stopPlayback turns this flag off again.
      ScreenUtil.keepScreenOn(AppUtils.getCurrentActivity(), true);
      return;
    } catch (IllegalStateException ex) {
      // Both failure paths mark the error state and report through the internal error listener, so
      // the outside errorListener hears about them the same way as about player errors.
      playerState = -1;
      targetState = -1;
      internalErrorListener.onError(mediaPlayer, 1, 0, "");
      Logger.debug("video_media_player_wrapper", ex.getMessage());
    } catch (IOException ex) {
      playerState = -1;
      targetState = -1;
      internalErrorListener.onError(mediaPlayer, 1, 0, "");
      Logger.debug("video_media_player_wrapper", ex.getMessage());
    }
  }

  /**
   * Moves to prepared (2) and notifies the outside listener with the wrapper's player. It then
   * enables and shows the controller, and starts playback only when the wanted state is 3.
   */
  IMediaPlayer.OnPreparedListener internalPreparedListener =
      new IMediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(IMediaPlayer mp) {
          playerState = 2;
          // targetState is set to 3 unless pause() asked for a pause before, in which case the
          // player stays paused once prepared.
          if (targetState != 4) {
            targetState = 3;
          }

          if (preparedListener != null) {
            preparedListener.onPrepared(mediaPlayer);
          }

          if (controller != null) {
            controller.setEnabled(true);
            controller.showController();
          }

          if (targetState == 3) {
            start();
          }
        }
      };
  /**
   * Sets both states to completed (5); release() then saves position 0 instead of the end
   * position.
   */
  private IMediaPlayer.OnCompletionListener internalCompletionListener =
      new IMediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(IMediaPlayer mp) {
          playerState = 5;
          targetState = 5;

          if (completionListener != null) {
            completionListener.onCompletion(mp);
          }
        }
      };
  /**
   * Marks both states as error (-1) and hides the controller before forwarding. It returns true
   * whatever the outside listener answers.
   */
  private IMediaPlayer.OnErrorListener internalErrorListener =
      new IMediaPlayer.OnErrorListener() {
        @Override public boolean onError(IMediaPlayer mp, int framework_err, int impl_err,
            String s) {
          Logger.debug("video_media_player_wrapper", "error in mediaplayerwapper");
          playerState = -1;
          targetState = -1;
          if (controller != null) {
            controller.hideController();
          }

          if (errorListener != null) {
            if (errorListener.onError(mediaPlayer, framework_err, impl_err, s)) {
              return true;
            }
          }
          return true;
        }
      };
  IMediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener =
      new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num,
            int sar_den) {
          if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
          }
        }
      };
  /**
   * Outside listeners set through the setters below; each may be null, and every internal listener
   * checks before forwarding.
   */
  private IMediaPlayer.OnCompletionListener completionListener;
  private IMediaPlayer.OnPreparedListener preparedListener;
  private IMediaPlayer.OnErrorListener errorListener;
  private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
  private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener;
  private IMediaPlayer.OnCacheInfoUpdateListener cacheInfoListener;
  private IMediaPlayer.OnFrameInfoListener frameInfoListener;
  private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
  IMediaPlayer.OnCacheInfoUpdateListener internalCacheInfoListener =
      new IMediaPlayer.OnCacheInfoUpdateListener() {
        @Override public void onCacheInfoUpdate(IMediaPlayer mp, int arg1, int arg2) {
          if (cacheInfoListener != null) {
            cacheInfoListener.onCacheInfoUpdate(mp, arg1, arg2);
          }
        }
      };
  private IMediaPlayer.OnFrameInfoListener internalFrameInfoListener =
      new IMediaPlayer.OnFrameInfoListener() {
        @Override public void onFrameInfo(IMediaPlayer mp, int info) {
          if (frameInfoListener != null) {
            frameInfoListener.onFrameInfo(mp, info);
          }
        }
      };
  private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener =
      new IMediaPlayer.OnBufferingUpdateListener() {
        @Override public void onBufferingUpdate(IMediaPlayer mp, int percent) {
          // The reported value is raised by one before storage and forwarding, so 99 becomes 100
          // and 100 becomes 101.
          int p = percent + 1;
          bufferPercent = p;
          if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, p);
          }
        }
      };
  private IMediaPlayer.OnInfoListener infoListener;
  private IMediaPlayer.OnInfoListener internalInfoListener =
      new IMediaPlayer.OnInfoListener() {
        @Override public boolean onInfo(IMediaPlayer mp, int what, int extra) {

          // The buffering flag is updated only when an outside info listener is set.
          if (infoListener != null) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
              buffering = true;
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
              buffering = false;
            }
            infoListener.onInfo(mp, what, extra);
          } else if (mediaPlayer != null) {
            // without an outside listener, pause while buffering and resume afterwards
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
              mediaPlayer.pause();
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
              mediaPlayer.start();
            }
          }

          // Always reports the info as handled.
          return true;
        }
      };

  /**
   * controller must be non-null, since the player is bound to it right away.
   */
  public void setMediaController(MediaControllerView controller) {
    if (this.controller != null) {
      this.controller.hideController();
    }
    this.controller = controller;
    this.controller.setMediaPlayer(this);
  }

  IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener =
      new IMediaPlayer.OnSeekCompleteListener() {
        @Override public void onSeekComplete(IMediaPlayer mp) {
          if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(mp);
          }
        }
      };

  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
    this.completionListener = completionListener;
  }

  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener prepareListener) {
    this.preparedListener = prepareListener;
  }

  public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void setOnBufferingUpdateListener(
      IMediaPlayer.OnBufferingUpdateListener bufferingListener) {
    this.bufferingListener = bufferingListener;
  }

  public void setOnVideoSizeChangedListener(
      IMediaPlayer.OnVideoSizeChangedListener videoSizeListener) {
    this.videoSizeListener = videoSizeListener;
  }

  public void setOnFrameInfoListener(IMediaPlayer.OnFrameInfoListener frameInfoListener) {
    this.frameInfoListener = frameInfoListener;
  }

  public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
    this.infoListener = infoListener;
  }

  public void setPlayerCallback(PlayerCallback playerCallback) {
    this.playbackCallback = playerCallback;
  }

  public void setOnCacheInfoUpdateListener(
      IMediaPlayer.OnCacheInfoUpdateListener cacheInfoListener) {
    this.cacheInfoListener = cacheInfoListener;
  }

  /**
   * Returns -1 before preparation. Once prepared, a positive duration is cached, while 0 or a
   * negative value is queried again on the next call.
   */
  @Override public int getDuration() {
    if (isPrepared()) {
      if (cachedDuration > 0) {
        return (int) cachedDuration;
      }
      cachedDuration = mediaPlayer.getDuration();
      return (int) cachedDuration;
    }

    cachedDuration = -1;
    return (int) cachedDuration;
  }

  /**
   * True only for states 2, 3, 4 and 5, and only while a player exists.
   */
  public boolean isInPlaybackState() {
    return (mediaPlayer != null
        && playerState != -1
        && playerState != 0
        && playerState != 1);
  }

  @Override public boolean isPreparing() {
    if (mediaPlayer != null) {
      return playerState == 1;
    }
    return false;
  }

  /**
   * Any state other than 0 and 1 counts, including completed (5) and error (-1).
   */
  public boolean isPrepared() {
    return (mediaPlayer != null && playerState != 0 && playerState != 1);
  }

  public void setVolume(float vol) {
    // Skips the native call when the value is unchanged, but always records vol, even with no
    // player.
    if (mediaPlayer != null && volume != vol) {
      mediaPlayer.setVolume(vol, vol);
    }
    volume = vol;
  }

  public boolean isIdle() {
    return (mediaPlayer == null || playerState == 0);
  }

  public void release(boolean clearTargetState, boolean playbackStarted) {
    Log.d("video_media_player_wrapper", "Releasing media player.");
    Logger.debug("video_media_player_wrapper", "release");
    // Must run before the player is nulled below, since getCurrentPosition returns 0 without a
    // prepared player.
    if (playerState == 5) {
      savedPosition = 0;
    } else {
      savedPosition = getCurrentPosition();
    }

    if (mediaPlayer != null) {
      // reset is called before release on the same player, and the field is then cleared so later
      // calls see no player.
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      playerState = 0;
      // With clearTargetState false the wanted state survives the teardown.
      if (clearTargetState) {
        targetState = 0;
      }

      Log.d("video_media_player_wrapper", "Released media player.");
    } else {
      Log.d("video_media_player_wrapper", "Media player was null, did not release.");
    }

    // The controller is dropped only on a full teardown; openVideo passes false and keeps it.
    if (clearTargetState && controller != null) {
      controller.release();
      controller = null;
    }

    // Passing false turns both modes off, so the next openVideo configures the player without
    // them.
    if (!playbackStarted) {
      realtime = false;
      useMediaCodec = false;
    }
  }

  @Override public boolean isPlaying() {
    return (isInPlaybackState() && mediaPlayer.isPlaying());
  }

  @Override public boolean isPaused() {
    // Reads only the stored state, so it can stay true after the player is gone only if no
    // teardown has reset it.
    return playerState == 4;
  }

  /**
   * playerState moves to 3 only when the player can start, but targetState is set either way, so a
   * start asked during preparation still leads onPrepared to start.
   */
  @Override public void start() {
    if (isInPlaybackState()) {
      Log.d("video_media_player_wrapper", "Starting media player for number " + playerNumber);
      mediaPlayer.start();
      playerState = 3;
    } else {
      Log.d("video_media_player_wrapper", "Could not start. Current state " + playerState);
    }
    targetState = 3;
  }

  /**
   * The player is paused only if it is actually playing. targetState 4 is recorded either way,
   * which keeps onPrepared from starting.
   */
  @Override public void pause() {
    if (isInPlaybackState()) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        playerState = 4;
      }
    }
    targetState = 4;
  }

  @Override public int getCurrentPosition() {
    if (isPrepared()) {
      return (int) mediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  /**
   * Ignored outside states 2 to 5. The position read right after the seek call is logged together
   * with the target as a segment.
   */
  @Override public void seekTo(long pos) {
    if (isInPlaybackState()) {
      try {
        mediaPlayer.seekTo(pos);
        int position = getCurrentPosition();
        ActLogManager.recordSegment(position, pos);
      } catch (IllegalStateException e) {
        return;
      }
    }
  }

  @Override public void setSpeed(float speed) {
    if (isInPlaybackState()) {
      try {
        mediaPlayer.setSpeed(speed);
      } catch (IllegalStateException e) {
        return;
      }
    }
  }

  /**
   * Asks the player with 1.0 as default and falls back to 1.0 on IllegalStateException.
   */
  @Override public float getSpeed() {
    try {
      return mediaPlayer.getSpeed(1.0f);
    } catch (IllegalStateException e) {
      return 1.0f;
    }
  }

  /**
   * Value last stored by the buffering listener, or 0 when no player exists.
   */
  @Override public int getBufferPercentage() {
    if (mediaPlayer != null) {
      return bufferPercent;
    }
    return 0;
  }

  /**
   * Saves a resume position for the object, then stops and releases the player. Unlike release(),
   * it leaves the controller, surface and savedPosition untouched.
   */
  public void stopPlayback(boolean mIsUserFinished) {
    Logger.debug("video_media_player_wrapper", "stopPlayback");

    ScreenUtil.keepScreenOn(AppUtils.getCurrentActivity(), false);
    if (mediaPlayer != null) {
      long mSeekPosition = mediaPlayer.getCurrentPosition();
      long duration = mediaPlayer.getDuration();
      // Near the end the resume point is dropped; for example, with duration 60000 and position
      // 59500 the gap is 500, so 0 is saved.
      if (duration - mSeekPosition < 1000) {
        Log.d("video_media_player_wrapper", "seekPosition     save      " + mSeekPosition);
        mSeekPosition = 0;
      }
      // Only a stop marked as user-finished keeps a nonzero position.
      if (!mIsUserFinished) {
        mSeekPosition = 0;
      }
      if (!TextUtils.isEmpty(url)) {
        // Stored under the object's id; this needs dataObject to still be set.
        ValueCache.getInstance().putValue(dataObject.objectId, (int) mSeekPosition);
      }
    }
    if (mediaPlayer != null) {
      // Muted before stop; setVolume also records 0 as the current volume.
      setVolume(0.0f);
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
      playerState = 0;
      targetState = 0;
    }
  }

  public long getBitrate() {
    if (mediaPlayer != null
        && mediaPlayer.getMediaInfo() != null
        && mediaPlayer.getMediaInfo().mMeta != null) {
      Logger.debug("video_media_player_wrapper",
          "mBitrate:----------->" + mediaPlayer.getMediaInfo().mMeta.mBitrate);
      // Metadata bitrate divided by 1024 with integer division, so 2048000 gives 2000.
      return mediaPlayer.getMediaInfo().mMeta.mBitrate / 1024;
    }
    return 0;
  }

  /**
   * onPrepareAsync fires from openVideo just before preparation begins.
   */
  public interface PlayerCallback {
    void onPrepareAsync();
  }
}
