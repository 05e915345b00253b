/*
 * Gathers the player wrapper's callback and the player's buffering, cache, completion, error,
 * frame, info, prepared and size listeners into one type, so one object can implement all of them.
 */
package com.weibo.saturn.video.listener;

import com.weibo.saturn.video.mediaplayer.MediaPlayerWrapper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PlayerEventListener extends MediaPlayerWrapper.PlayerCallback, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCacheInfoUpdateListener,IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,IMediaPlayer.OnFrameInfoListener,
        IMediaPlayer.OnInfoListener,IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener{
}
