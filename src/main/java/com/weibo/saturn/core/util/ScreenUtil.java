/*
 * Sets window flags for full screen and for keeping the screen on, and reads the default display's
 * width.
 */
package com.weibo.saturn.core.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Full screen here only toggles FLAG_FULLSCREEN, the same thing setStatusBarHidden does.
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        setStatusBarHidden(activity, fullScreen);
    }

    public static void setStatusBarHidden(Activity activity, boolean hidden) {
        // A null activity is ignored, so callers may pass one that is already gone.
        if (activity == null) {
            return;
        }
        if (hidden) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; a null activity is ignored.
     */
    public static void keepScreenOn(Activity activity, boolean on) {
        if (activity == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display; context is not checked for null.
        return wm.getDefaultDisplay().getWidth();
    }
}
