/*
 * Shows short or long toasts with the application context, keeping one Toast instance that later
 * messages retarget. cancel hides it and drops the instance, so the next show builds a new one.
 */
package com.weibo.saturn.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weibo.saturn.core.util.AppUtils;

public final class ToastUtils {
    /**
     * A single Toast is reused, so a new message replaces the one currently shown.
     */
    private static Toast toast;
    /**
     * Bound to the main looper, but nothing in this class posts to it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Nothing in this class sets it, so it stays false here.
     */
    private static boolean cancelPrevious;
    /**
     * 显示短时间的toast
     *
     * @param text 显示的文本
     */
    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长时间toast
     *
     * @param text 显示的文本
     */
    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Builds the Toast on the first call; later calls reuse it, so a second message never queues
     * behind the first.
     */
    private static void showToast(CharSequence text, int duration) {
        if (cancelPrevious) {
            cancel();
        }
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getAppContext(), text, duration);
        } else {
            // Reuses the existing toast by updating its text and duration.
            toast.setText(text);
            toast.setDuration(duration);
        }

        // Shown in both branches, so a reused toast is shown again even when its text is
        // unchanged.
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared so that the next show creates a fresh Toast.
            toast = null;
        }
    }

}
