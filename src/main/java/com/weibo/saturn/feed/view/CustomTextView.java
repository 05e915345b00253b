package com.weibo.saturn.feed.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weibo.saturn.span.SpanLinkMovementMethod;

/**
 * Text view that forwards touches to its movement method only when they land on a ClickableSpan,
 * so taps elsewhere reach the outer click listener or fall through to the parent.
 */
public class CustomTextView extends AppCompatTextView {
    private boolean linkTouchEnabled = true;

    public CustomTextView(Context context) {
        super(context);

        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    protected void onAttachedToWindow() {
        init();
        super.onAttachedToWindow();
    }

    private void init() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MovementMethod movementMethod = getMovementMethod();
        CharSequence text = getText();
        // Span touches go to the movement method and are consumed here, before any outer click
        // handling.
        if ((movementMethod != null)
                && (text instanceof Spannable) && isTouchOnClickableSpan(event)) {
            return movementMethod.onTouchEvent(this, (Spannable) text, event);
        }

        // A touch off every span clears the pressed state a SpanLinkMovementMethod may have left
        // on a span.
        if (movementMethod != null && movementMethod instanceof SpanLinkMovementMethod && text instanceof Spannable) {
            ((SpanLinkMovementMethod) movementMethod).clearPressed((Spannable) text);
        }

        // Only pass the touch on when an outer click listener is set
        if (hasOnClickListeners()) {
            return super.onTouchEvent(event);
        }

        // Returning false with no click listener lets the parent handle taps on plain text.
        return false;
    }

    public void disableLinkTouch() {
        linkTouchEnabled = false;
    }

    /**
     * Checks if this TextView was touched by a MotionEvent on a ClickableSpan
     *
     * @param event MotionEvent to search for a ClickableSpan
     * @return true if a ClickableSpan was touched, false otherwise
     */
    public boolean isTouchOnClickableSpan(MotionEvent event) {
        final int action = event.getAction();

        // Other actions, such as CANCEL, never count as a span touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Convert view coordinates to layout coordinates by removing padding and adding
            // scroll, matching how the Layout measures offsets.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            // getLayout() is null before the first layout pass, so this assumes the view has been
            // laid out.
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            // Touches beyond the text of the line are not on any span.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return false;
            }
            int off = layout.getOffsetForHorizontal(line, x);
            // The nearest offset may lie after the touched character; step back onto it.
            if (off > layout.getLineStart(line) && x < layout.getPrimaryHorizontal(off)) {
                off--;
            }

            CharSequence textPassedIn = getText();
            if (textPassedIn instanceof Spannable) {
                Spannable spannable = (Spannable) getText();
                // A one-character range at the touched offset returns every ClickableSpan covering
                // that character.
                ClickableSpan[] link = spannable.getSpans(off, off + 1, ClickableSpan.class);

                if (link.length != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
