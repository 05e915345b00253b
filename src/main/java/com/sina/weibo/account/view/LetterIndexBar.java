/*
 * Draws 27 evenly spaced labels down the view and maps a touch's vertical position to one of them,
 * telling the listener only when the index changes. lastIndex carries the state between touch
 * events; it is reset on release or cancel, so the next touch reports even the same letter again.
 */
package com.sina.weibo.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the country picker: "#" for the common countries (index 0), then A to Z (1 to 26).
 * Touching or sliding over a letter reports its index.
 */
public class LetterIndexBar extends View {

    public interface OnIndexChangeListener {
        void onIndexChanged(int index);
    }

    /**
     * One "#" cell plus 26 letters; both drawing and touch mapping divide the height by this
     * count.
     */
    private static final int COUNT = 27;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangeListener listener;
    /**
     * -1 means no touch is in progress, so the first index of a touch always differs and is
     * reported.
     */
    private int lastIndex = -1;

    public LetterIndexBar(Context context) {
        this(context, null);
    }

    public LetterIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    private static String label(int index) {
        // Index 3 gives 'A' + 2, which is "C".
        return index == 0 ? "#" : String.valueOf((char) ('A' + index - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / COUNT;
        // Text takes 80% of a cell's height or of the width, whichever is smaller.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < COUNT; i++) {
            // Each baseline sits a fifth of a cell above that cell's bottom.
            canvas.drawText(label(i), getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastIndex = -1;
            return true;
        }
        // Example: y = 135 on a 270-pixel bar gives 135 / 270 * 27 = 13.5, cut to 13, which is
        // "M".
        int index = (int) (event.getY() / getHeight() * COUNT);
        // A finger dragged above or below the bar is held at "#" or "Z".
        index = Math.max(0, Math.min(COUNT - 1, index));
        if (index != lastIndex) {
            lastIndex = index;
            if (listener != null) {
                listener.onIndexChanged(index);
            }
        }
        return true;
    }
}
