/*
 * Detects the soft keyboard on every global layout pass from how far the window's visible frame
 * falls short of the root view height. It reports shown and hidden heights to a listener and, when
 * asked, sets the content view's height by hand. attach builds an instance that is not returned;
 * the registered layout listener keeps a reference to it. The last reported keyboard height feeds
 * expandedHeight, which is used as the content height while the keyboard is up when the
 * popup-height option is on.
 */
package com.weibo.saturn.framework.common.keyboard;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class KeyboardResizeHelper {
    private boolean resizeContent = false;
    private boolean keyboardHidden = true;
    private int previousVisibleHeight;
    private int expandedHeight = -1;
    private boolean useExpandedHeight = false;
    private int statusBarHeight;
    private int navigationBarHeight;
    private int keyboardHeight = 0;
    private int lastKeyboardHeight;
    private int normalHeight;

    public interface KeyboardHeightListener {
        void  onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboardHeight);
    }

    private KeyboardHeightListener listener;
    private View contentView;
    private View contentChild;
    private FrameLayout.LayoutParams contentParams;

    /**
     * Watches the keyboard showing and hiding for the given activity.
     *
     * @param resizeByHand  adjust layout by self
     * @param usePopupHeight  use the recorded expanded height while the keyboard is shown
     */
    public static void attach(BaseLayoutActivity activity, KeyboardHeightListener listener, boolean resizeByHand, boolean usePopupHeight) {
        new KeyboardResizeHelper(activity, listener, resizeByHand, usePopupHeight);
    }

    private KeyboardResizeHelper(BaseLayoutActivity activity, KeyboardHeightListener listener, boolean resizeByHand, boolean usePopupHeight) {
        // Below API 21, navigationBarHeight stays 0 and drops out of every height calculation.
        if(Build.VERSION.SDK_INT >= 21){
            statusBarHeight = activity.getStatusBarHeight();
            navigationBarHeight = activity.getNavigationBarHeight();
        }else{
            statusBarHeight = activity.getStatusBarHeight();
        }
        this.useExpandedHeight = usePopupHeight;
        this.listener = listener;
        resizeContent = resizeByHand;
        contentView = activity.getRootLayout();
        contentChild = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once a keyboard height has been reported, expandedHeight follows the visible
                // height plus that keyboard height.
                if (keyboardHeight > 0) {
                    expandedHeight = getVisibleHeight() + keyboardHeight;
                }
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentChild.getLayoutParams();
    }

    private void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();
        // previousVisibleHeight is only updated when resizeContent is set, so without it the body
        // runs on every layout pass.
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = contentChild.getRootView().getHeight();
            int keyboardHeight = screenHeight - currentVisibleHeight;
            // Example: screen 2000, visible 1100, status bar 60 and navigation bar 100 give 740,
            // which is above 2000 / 4 = 500, so the keyboard counts as shown; the by-hand height
            // is then 2000 - 740 - 100 = 1160.
            keyboardHeight = keyboardHeight - statusBarHeight - navigationBarHeight;
            if (expandedHeight == -1) {
                expandedHeight = currentVisibleHeight + keyboardHeight;
            }
            if (keyboardHeight > screenHeight / 4) {
                if (resizeContent) {
                    if(useExpandedHeight) {
                        contentParams.height = expandedHeight;
                    }else {
                        contentParams.height = screenHeight - keyboardHeight - navigationBarHeight;
                    }
                }
                // The listener is told only when the height changes, and the field copy is kept
                // for onKeyboardHidden.
                if (this.listener != null && lastKeyboardHeight != keyboardHeight) {
                    lastKeyboardHeight = keyboardHeight;
                    this.keyboardHeight = keyboardHeight;
                    this.listener.onKeyboardShown(keyboardHeight);
                }
                keyboardHidden = false;
            } else {
                lastKeyboardHeight = 0;
                // normalHeight keeps the tallest content height seen with the keyboard hidden and
                // is restored as the content height.
                if (normalHeight < contentView.getHeight()) {
                    normalHeight = contentView.getHeight();
                }
                // keyboardHidden makes onKeyboardHidden fire once per hide, with the last shown
                // height.
                if (this.listener != null && !keyboardHidden) {
                    this.listener.onKeyboardHidden(this.keyboardHeight);
                }
                if (resizeContent) {
                    contentParams.height = normalHeight;
                }
                keyboardHidden = true;
            }
            if (resizeContent) {
                contentChild.requestLayout();
                previousVisibleHeight = currentVisibleHeight;
                contentChild.setLayoutParams(contentParams);
            }
        }
    }

    /**
     * The visible display frame shrinks when the keyboard covers part of the window.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentChild.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
