/*
 * Static Android helpers that convert dp to pixels by screen density, open the system installer
 * for an APK file, and show or hide the soft keyboard for an EditText or for the focused view of
 * an Activity. The methods share no state. The install path uses the application context from
 * ApolloApplication, and the keyboard helpers use the view's or the activity's own context.
 */
package com.weibo.saturn.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.base.ApolloApplication;

import java.io.File;

public class AndroidUtils {

    private static int[] orderTable = new int[] {
            7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2
    };

    /**
     * Converts dp to px.
     *
     * @param context the context
     * @param dp the value in dp
     * @return the value in px
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The product is truncated, not rounded: 10 dp at density 2.625 gives 26.25 and returns
        // 26.
        return (int) (dp * scale);
    }

    public static void installApk(String path) {
        try {
            if (Build.VERSION.SDK_INT < 24) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                ApolloApplication.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                // 设置intent的data和Type属性
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(ApolloApplication.getContext(),
                        "com.syrenor.saturn.fileprovider", file);
                // Without this read grant the installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                ApolloApplication.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots, is only logged
            // and never reaches the caller.
            Logger.log("jdoe", "安装异常 " + e.toString());
        }
    }


    public static void showSoftInput(final EditText editText) {
        showSoftInputDelayed(editText, 500);
    }

    public static void showSoftInputDelayed(final EditText editText, long delay) {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread; otherwise construction throws and the exception
            // is only printed.
            Handler _handler = new Handler();
            // Focus is requested at once, but the show request is posted after the delay, so the
            // view already holds focus when the input method is asked; errors inside the task are
            // swallowed.
            _handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    } catch (Exception e) {
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInput(final EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // This only acts when the input method is active and some view holds focus, because the
        // focused view supplies the window token.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen, unlike the
                // flag 0 used in hideSoftInput.
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
