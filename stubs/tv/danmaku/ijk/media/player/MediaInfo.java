/*
 * Stand-in for the modified ijkplayer's MediaInfo (tv.danmaku.ijk.media.player): holds the
 * stream's metadata, read by the app as getMediaInfo().mMeta.mBitrate.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public IjkMediaMeta mMeta = new IjkMediaMeta();
}
