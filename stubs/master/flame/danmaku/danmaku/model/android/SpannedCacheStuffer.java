/*
 * Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku.danmaku.model.android):
 * lays the text out with its spans (emoticon images, colours) on one line, and draws it, with an
 * outline first when the paint has a stroke width, and a frame when the danmaku has a border colour.
 */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Map;
import java.util.WeakHashMap;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    private final Map<BaseDanmaku, StaticLayout> layouts = new WeakHashMap<>();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint) {
        TextPaint own = new TextPaint(paint);
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, own));
        StaticLayout layout = new StaticLayout(text, own, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        synchronized (layouts) {
            layouts.put(danmaku, layout);
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        StaticLayout layout;
        synchronized (layouts) {
            layout = layouts.get(danmaku);
        }
        // An unmeasured danmaku draws nothing in this stub; the library's SpannedCacheStuffer
        // falls back to plain text drawing when it has no layout.
        if (layout == null) {
            return;
        }
        TextPaint paint = layout.getPaint();
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        if (paint.getStrokeWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(danmaku.textShadowColor);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(danmaku.textColor);
        layout.draw(canvas);
        canvas.restore();
        if (danmaku.borderColor != 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, border);
        }
    }
}
