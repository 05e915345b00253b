/*
 * Decides whether a click is a rapid repeat by comparing it with one click time and view id shared
 * by every caller. A click on a different view always passes. Null views are compared only by
 * time.
 */
package com.weibo.saturn.framework.utils;

import android.view.View;

public class ClickFilter {

    /**
     * Updated only when a click passes, so a chain of rapid clicks is measured from the last click
     * that passed.
     */
    private static long lastClickTime = 0;
    private static int lastViewId = -2;
    
    /**
     * 点击间隔不超过250毫秒即认为是快速点击事件
     */
    public static boolean isFastClick(View view) {
        long currentTime = System.currentTimeMillis();
        
        if (view == null) {
            if (currentTime - lastClickTime > 250) {
                lastClickTime = currentTime;
                lastViewId = -2;
                return false;
            } else {
                return true;
            }
        }
        
        int viewId = view.getId();
        if (viewId != lastViewId) {
            lastClickTime = currentTime;
            lastViewId = viewId;
            return false;
        } else {
            // Example: a click on the same view at 1000 ms passes, one at 1200 ms is fast (200 ≤
            // 250), and one at 1300 ms passes (300 > 250).
            if (currentTime - lastClickTime > 250) {
                lastClickTime = currentTime;
                lastViewId = viewId;
                return false;
            } else {
                return true;
            }
        }
        
    }
}
