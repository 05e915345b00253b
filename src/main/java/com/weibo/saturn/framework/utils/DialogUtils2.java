package com.weibo.saturn.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;

public class DialogUtils2 {

    /**
     * Creates a cancelable progress dialog.
     *
     * @param messageResId the message to show
     * @param context the context
     * @return the dialog
     */
    public static Dialog createProgressDialog(int messageResId, Context context) {
        // Uses the transparent dialog style so that only the inflated progress view shows.
        final Dialog dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(createProgressView(messageResId, context));
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Inflates the progress view showing the given message.
     *
     * @param messageResId the message to show
     * @param context the context
     * @return the view
     */
    public static View createProgressView(int messageResId, Context context) {
        // Inflated without a parent, so the dialog supplies the layout params.
        View ret = LayoutInflater.from(context).inflate(R.layout.toast_progress_text, null);
        ((TextView) ret.findViewById(R.id.toast_textview)).setText(messageResId);
        return ret;
    }

}
