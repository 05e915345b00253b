/*
 * Touch handling for TextViews whose text carries UrlClickableSpan links: it finds the span under
 * the finger, marks it pressed and selects its text on ACTION_DOWN, and on ACTION_UP clears the
 * press and fires a callback on the span. getInstance hands out one lazily built instance, so
 * every TextView given it shares the pressed span and press time held in that object. Touches that
 * miss every link clear the press and selection and fall through to LinkMovementMethod.
 */
package com.weibo.saturn.feed.view;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weibo.saturn.span.UrlClickableSpan;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private boolean pressed = false;
    /**
     * Single shared instance, so pressedSpan and downTime are shared by every widget that uses it.
     */
    private static LinkTouchMovementMethod instance;

    private int downX;
    private int downY;
    //点击事件的超时时间，按下和抬起的间隔超过该时间则不响应OnClick事件
    private static int clickTimeout = 500;
    /**
     * Set on ACTION_DOWN over a link and compared with the current time on ACTION_UP.
     */
    private long downTime;
    //记录当前被按下的span
    private UrlClickableSpan pressedSpan;

    private Handler handler;

    /**
     * Not synchronized, so first use is expected on one thread; new Handler() binds to the calling
     * thread's Looper, so that thread must have one, as the main thread does.
     */
    public static LinkTouchMovementMethod getInstance() {
        if (null == instance) {
            instance = new LinkTouchMovementMethod();
            instance.handler = new Handler();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // A cancelled gesture drops the pressed look and the highlight, then goes on to the
        // superclass.
        if (action == MotionEvent.ACTION_CANCEL) {
            if (null != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
            }
            Selection.removeSelection(buffer);
        }

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            downX = x;
            downY = y;

            int dx = Math.abs(x - downX);
            int dy = Math.abs(y - downY);

            // Converts view coordinates to layout coordinates: a touch at x=120 with 20px of left
            // padding and scrollX=30 gives 120-20+30=130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // The nearest offset may lie after the touched character; step back onto it.
            if (off > layout.getLineStart(line) && x < layout.getPrimaryHorizontal(off)) {
                off--;
            }

            // Touches beyond the text of the line are not on any span.
            final UrlClickableSpan[] link = x < layout.getLineLeft(line) || x > layout.getLineRight(line)
                    ? new UrlClickableSpan[0] : buffer.getSpans(off, off + 1, UrlClickableSpan.class);
            // A hit on a link consumes ACTION_DOWN, ACTION_MOVE and ACTION_UP here, so the
            // superclass never sees them.
            if (link.length != 0) {


                if (action == MotionEvent.ACTION_UP) {
                    //事件抬起时，还原之前点击过的span
                    if (null != pressedSpan) {
                        pressedSpan.setPressed(false);
                        pressedSpan = null;
                    }
                    //未超时，响应点击事件
                    if (System.currentTimeMillis() - downTime < clickTimeout) {
                        link[0].onClick(widget);
                    }
                    //移动距离小于阈值时按单击处理
                    else if (dx < 10 && dy < 10) {
                        link[0].onSingleTap(widget);
                    }
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A span that is already pressed is kept rather than replaced by the span now
                    // under the finger.
                    if (null == pressedSpan) {
                        pressedSpan = link[0];
                    }
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    downTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // Off any link, clear whatever press state an earlier event left.
                if (null != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                }

                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
