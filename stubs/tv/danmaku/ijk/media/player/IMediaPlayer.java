/*
 * Stand-in for the modified ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player; no registry
 * here serves it): the info codes and listener types the app uses. IjkMediaPlayer implements it
 * over android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String detail);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** Reports where the media is read from: what 1 = the disk cache, extra = its size in KB. */
    interface OnCacheInfoUpdateListener {
        void onCacheInfoUpdate(IMediaPlayer mp, int what, int extra);
    }

    interface OnFrameInfoListener {
        void onFrameInfo(IMediaPlayer mp, int info);
    }
}
