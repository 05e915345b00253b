/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget; no registry here
 * serves the library): a View that runs its own clock once started and draws the added danmakus
 * moving from its right edge to its left one, line by line, with the settings of a DanmakuContext.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long FRAME_MILLIS = 16;

    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Added danmakus not on the screen yet; the app adds from other threads. */
    private final List<BaseDanmaku> waiting = new ArrayList<>();
    /** Danmakus on the screen, touched on the main thread only. */
    private final List<Shown> shown = new ArrayList<>();
    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean drawingCache;
    private boolean started;
    private long lastFrame;

    private static class Shown {
        BaseDanmaku danmaku;
        int line;
        float top;
        Bitmap bitmap;
    }

    /**
     * Frames, the clock and every callback run on the main thread here, through posts to this
     * view; the library's DanmakuView drives them from its own handler thread.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            timer.add(now - lastFrame);
            lastFrame = now;
            boolean hadShown = !shown.isEmpty();
            dropGone();
            placeWaiting();
            if (callback != null) {
                callback.updateTimer(timer);
                if (hadShown && shown.isEmpty() && isWaitingEmpty()) {
                    callback.drawingFinished();
                }
            }
            invalidate();
            if (started) {
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With the cache on, each danmaku is drawn once into a bitmap, which then moves. */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's danmakus and the settings; the callback hears prepared() next. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.context = context;
        synchronized (waiting) {
            for (BaseDanmaku danmaku : parser.getDanmakus()) {
                waiting.add(danmaku);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public void start() {
        if (started || context == null) {
            return;
        }
        started = true;
        lastFrame = SystemClock.uptimeMillis();
        postDelayed(frame, FRAME_MILLIS);
    }

    /** The danmaku comes in when the view's clock reaches its time. */
    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (waiting) {
            waiting.add(danmaku);
        }
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (waiting) {
            waiting.clear();
        }
        if (isClearDanmakusOnScreen) {
            for (Shown item : shown) {
                recycle(item);
            }
            shown.clear();
            invalidate();
        }
    }

    /** Stops the clock and clears the view; prepare and start begin anew. */
    public void stop() {
        started = false;
        removeCallbacks(frame);
        removeAllDanmakus(true);
        timer.currMillisecond = 0;
    }

    private boolean isWaitingEmpty() {
        synchronized (waiting) {
            return waiting.isEmpty();
        }
    }

    private float left(BaseDanmaku danmaku) {
        return getWidth() - (timer.currMillisecond - danmaku.getTime()) * (float) getWidth() / danmaku.duration;
    }

    private void dropGone() {
        Iterator<Shown> it = shown.iterator();
        while (it.hasNext()) {
            Shown item = it.next();
            if (left(item.danmaku) + item.danmaku.paintWidth < 0) {
                recycle(item);
                it.remove();
            }
        }
    }

    private void placeWaiting() {
        if (getWidth() == 0) {
            return;
        }
        List<BaseDanmaku> due = new ArrayList<>();
        synchronized (waiting) {
            for (BaseDanmaku danmaku : waiting) {
                if (danmaku.getTime() <= timer.currMillisecond) {
                    due.add(danmaku);
                }
            }
        }
        for (BaseDanmaku danmaku : due) {
            boolean done = !context.r2lDanmakuVisibility
                    || (context.duplicateMergingEnabled && isOnScreen(danmaku.text))
                    || place(danmaku);
            if (done) {
                synchronized (waiting) {
                    waiting.remove(danmaku);
                }
            }
        }
    }

    private boolean isOnScreen(CharSequence text) {
        for (Shown item : shown) {
            if (TextUtils.equals(item.danmaku.text, text)) {
                return true;
            }
        }
        return false;
    }

    /** Puts the danmaku on a line, or returns false when it must wait for a line to free up. */
    private boolean place(BaseDanmaku danmaku) {
        if (danmaku.paintWidth == 0) {
            measure(danmaku);
        }
        Integer maxLines = context.maximumLines.get(danmaku.getType());
        int lines = Math.max(1, (int) (getHeight() / danmaku.paintHeight));
        if (maxLines != null && maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        // the line whose last danmaku is furthest in (all move at one speed, so none catches up);
        // a danmaku that must not overlap waits until that one is a text height clear of the edge
        float[] tailByLine = new float[lines];
        for (Shown item : shown) {
            if (item.line < lines) {
                tailByLine[item.line] = Math.max(tailByLine[item.line], left(item.danmaku) + item.danmaku.paintWidth);
            }
        }
        int line = 0;
        for (int i = 1; i < lines; i++) {
            if (tailByLine[i] < tailByLine[line]) {
                line = i;
            }
        }
        Boolean noOverlap = context.overlappingPrevented.get(danmaku.getType());
        if (noOverlap != null && noOverlap && tailByLine[line] > getWidth() - danmaku.paintHeight) {
            return false;
        }
        danmaku.setTime(timer.currMillisecond);
        Shown item = new Shown();
        item.danmaku = danmaku;
        item.line = line;
        item.top = line * danmaku.paintHeight;
        if (drawingCache) {
            item.bitmap = Bitmap.createBitmap((int) Math.ceil(danmaku.paintWidth) + 1,
                    (int) Math.ceil(danmaku.paintHeight) + 1, Bitmap.Config.ARGB_8888);
            context.cacheStuffer.drawDanmaku(danmaku, new Canvas(item.bitmap), 0, 0);
        }
        shown.add(item);
        if (callback != null) {
            callback.danmakuShown(danmaku);
        }
        return true;
    }

    private void measure(BaseDanmaku danmaku) {
        if (context.cacheStufferProxy != null) {
            context.cacheStufferProxy.prepareDrawing(danmaku);
        }
        paint.setTextSize(danmaku.textSize * context.scaleTextSize);
        paint.setColor(danmaku.textColor);
        paint.clearShadowLayer();
        paint.setStrokeWidth(0);
        if (context.danmakuStyle == DanmakuContext.DANMAKU_STYLE_SHADOW) {
            paint.setShadowLayer(context.danmakuStyleValue, 0, 0, danmaku.textShadowColor);
        } else if (context.danmakuStyle == DanmakuContext.DANMAKU_STYLE_STROKEN) {
            paint.setStrokeWidth(context.danmakuStyleValue);
        }
        context.cacheStuffer.measure(danmaku, paint);
    }

    private static void recycle(Shown item) {
        if (item.bitmap != null) {
            item.bitmap.recycle();
            item.bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Shown item : shown) {
            float left = left(item.danmaku);
            if (item.bitmap != null) {
                canvas.drawBitmap(item.bitmap, left, item.top, null);
            } else {
                context.cacheStuffer.drawDanmaku(item.danmaku, canvas, left, item.top);
            }
        }
    }
}
