/*
 * Routes touches on a TextView to the UrlClickableSpan under the finger. The touch point is mapped
 * to a character offset through the text layout. A press highlights and selects that span, and a
 * release clears the highlight and calls the span's click or single-tap method depending on how
 * long it was held. The pressed span and the press time live in fields, so one instance tracks one
 * gesture at a time, and clearPressed resets that state from outside. Touches that land off every
 * span fall through to LinkMovementMethod.
 */
package com.weibo.saturn.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanLinkMovementMethod extends LinkMovementMethod {
    private int downX;
    private int downY;
    private UrlClickableSpan pressedSpan;
    private boolean pressed = false;
    /**
     * The press-length limit in milliseconds; it is static, so all instances share it.
     */
    private static int clickTimeout = 500;
    private long downTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            downX = x;
            downY = y;

            int dx = Math.abs(x - downX);
            int dy = Math.abs(y - downY);

            // Converts view coordinates to layout coordinates: the padding is removed, then the
            // scroll is added so that text scrolled out of view still maps to the right offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // These are the spans that cover the offset, and only the first one found is ever
            // acted on.
            UrlClickableSpan[] link = buffer.getSpans(off, off, UrlClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (pressedSpan != null) {
                        pressedSpan.setPressed(false);
                        pressedSpan = null;
                    }
                    // Example: pressed at 1000 ms and released at 1300 ms gives 300 < 500, so
                    // onClick runs; released at 1600 ms, the dx/dy check decides whether
                    // onSingleTap runs.
                    if (System.currentTimeMillis() - downTime < clickTimeout) {
                        link[0].onClick(widget);
                    } else if (dx < 10 && dy < 10) {
                        link[0].onSingleTap(widget);
                    }
                    Selection.removeSelection(buffer);

                } else if (action == MotionEvent.ACTION_DOWN) {
                    // If a span is already marked pressed, it stays the highlighted one even when
                    // this press lands on another span.
                    if (pressedSpan == null) {
                        pressedSpan = link[0];
                    }
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    downTime = System.currentTimeMillis();
                }
                // Every event over a span, moves included, is consumed here and never reaches
                // LinkMovementMethod.
                return true;
            } else {
                // Moving or lifting off every span cancels the highlight and the selection before
                // the default handling runs.
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                }
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Resets the highlight and the selection outside a touch sequence; when no span is pressed,
     * only the selection is removed.
     */
    public void clearPressed(Spannable spannable) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
        }
        Selection.removeSelection(spannable);
    }
}
