/*
 * Stand-in for the modified ijkplayer's IjkMediaMeta (tv.danmaku.ijk.media.player): the stream's
 * bit rate in bits per second, 0 while unknown.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaMeta {
    public long mBitrate;
}
