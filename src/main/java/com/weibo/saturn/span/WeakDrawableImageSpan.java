/*
 * An image span that sizes its drawable to the current text line and draws it from the top of the
 * line. It keeps only a weak reference to the drawable, so the drawable can be reclaimed and is
 * fetched again from getDrawable when next needed. draw uses the bounds that getSize last set.
 */
package com.weibo.saturn.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableImageSpan extends ImageSpan{
    private WeakReference<Drawable> drawableRef;

    public WeakDrawableImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = getCachedDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // Width-to-height ratio, so the drawable keeps its shape; a 40x20 drawable gives 2.0.
        float ratio = 1.0F * d.getIntrinsicWidth() / d.getIntrinsicHeight();
        int top = fm.ascent - fm.top;
        int bottom = fm.descent - fm.ascent;
        // Example: ascent -28, top -32 and descent 8 give top 4 and bottom 36, so with a ratio of
        // 2.0 the bounds run from (0,4) to (64,36) and the span is 64 px wide.
        d.setBounds(0, top, (int) ((bottom - top) * ratio), bottom);
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
        canvas.save();
        // Moves the origin to the span's x and the top of the line, so the bounds from getSize are
        // measured from the line.
        canvas.translate(x, top);
        try{
            // Any Throwable raised while drawing is caught and dropped, so the text around the
            // span still renders.
            d.draw(canvas);
        }catch (Throwable t){
        }
        canvas.restore();
    }

    /**
     * Returns the drawable if the weak reference still holds it; otherwise it asks getDrawable
     * again and caches the result weakly.
     */
    protected final Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;
        if (wr != null)
            d = wr.get();
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }
}
