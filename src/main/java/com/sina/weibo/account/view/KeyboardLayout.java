package com.sina.weibo.account.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Root layout of the login pages that tells when the soft keyboard opens or closes, and how tall
 * it is: the keyboard is taken as open while it covers more than a quarter of the window.
 */
public class KeyboardLayout extends FrameLayout {

    /**
     * The login page listens by onKeyboardStateChanged, the SMS code page by onStateChanged; both
     * are told.
     */
    public interface KeyboardStateListener {
        default void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
        }

        default void onStateChanged(boolean isActive, int keyboardHeight) {
        }
    }

    private KeyboardStateListener listener;
    private boolean keyboardActive = false;
    private int keyboardHeight = 0;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Global layout fires on every layout pass; checkKeyboard reports only real changes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void setKeyboardListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int windowHeight = getRootView().getHeight();
        // Example: window 2000 px, visible bottom 1200 px, covered 800 px. That is more than 500
        // px, so the keyboard is open and 800 px tall.
        int covered = windowHeight - visible.bottom;
        boolean active = covered > windowHeight / 4;
        int height = active ? covered : 0;
        // Listeners are called only when the state or the height changes, and both callbacks
        // always get the same values.
        if (active != keyboardActive || height != keyboardHeight) {
            keyboardActive = active;
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardStateChanged(active, height);
                listener.onStateChanged(active, height);
            }
        }
    }
}
