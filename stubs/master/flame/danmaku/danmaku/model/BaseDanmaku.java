/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model): one comment
 * text with its looks and the time on the view's clock at which it comes in.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here; in the library it is abstract.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int textColor = 0xffffffff;
    public int textShadowColor;
    /** A frame of this colour is drawn round the text when it is not 0. */
    public int borderColor;
    public float textSize;
    public int padding;
    /** Its size on the screen, set when it is measured. */
    public float paintWidth;
    public float paintHeight;
    /** How long it takes to cross the view, in milliseconds. */
    public long duration;
    private final int type;
    private long time;

    public BaseDanmaku(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
