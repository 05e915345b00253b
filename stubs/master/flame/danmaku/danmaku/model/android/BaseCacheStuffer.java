/*
 * Stand-in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku.danmaku.model.android):
 * measures and draws the text of a danmaku for DanmakuView.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Lets the app prepare a danmaku (load its pictures, say) before it is measured. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku);
    }

    /** Sets paintWidth and paintHeight of the danmaku, drawn with (a copy of) this paint. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint);

    /** Draws the measured danmaku with its top left corner at left, top. */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top);
}
