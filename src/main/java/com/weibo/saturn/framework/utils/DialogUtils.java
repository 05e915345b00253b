/*
 * Builds dialogs. A choice dialog maps up to three option labels onto the positive, negative and
 * neutral buttons and reports the pressed index with caller data. Progress dialogs are inflated
 * from layouts, with an optional message resource. A shared handler clears the dismissing flag on
 * the pending state whenever it receives a message.
 */
package com.weibo.saturn.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;

public class DialogUtils {

    private static PendingState pendingState;

    /**
     * Holds the flag that dismissHandler resets.
     */
    private static class PendingState {
        public boolean dismissing;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class; the
     * constructor throws on a thread without a looper.
     */
    public static Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pendingState == null)
                return;
            pendingState.dismissing = false;
        }
    };

    public interface OnChoiceListener {
        void onChoice(int selectedIndex, Object data);
    }

    /**
     * options must have at least one element, or options[0] throws. Labels past the third are
     * ignored. The listener gets index 0, 1 or 2 for the positive, negative or neutral button,
     * along with data unchanged.
     */
    public static AlertDialog createChoiceDialog(Context context, String title, String message,  String[] options, OnChoiceListener listener, final Object data) {
            // Copied into a final local so that the anonymous click listeners can capture it.
            final OnChoiceListener finalListener = listener;
            AlertDialog.Builder builder =  new AlertDialog.Builder(context, R.style.QAlertDialogStyle);
            // The title is set only when non-empty, while the message is always set, even when it
            // is null.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);

            builder.setPositiveButton(options[0], new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A null listener still leaves each button working; the dialog closes with no
                    // callback.
                    if (finalListener != null) {
                        finalListener.onChoice(0, data);
                    }
                }
            });

            if (options.length >= 2) {
                builder.setNegativeButton(options[1], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalListener != null) {
                            finalListener.onChoice(1, data);
                        }
                    }
                });
            }

            if (options.length >= 3) {
                builder.setNeutralButton(options[2], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalListener != null) {
                            finalListener.onChoice(2, data);
                        }
                    }
                });
            }
            return builder.create();

    }

    /**
     * Uses the plain progress layout with no message text and leaves the dialog's cancel behaviour
     * at its default.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context, R.style.dialog);
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        progressDialog.setContentView(loadingView);
        return progressDialog;
    }

    /**
     * Creates a cancelable progress dialog.
     *
     * @param messageResId the message to show
     * @param context the context
     * @return the dialog
     */
    public static Dialog createProgressDialog(int messageResId, Context context) {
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
        // Inflated without a parent, so the layout's root layout parameters are not applied; an
        // unknown message id throws when the text is set.
        View ret = LayoutInflater.from(context).inflate(R.layout.toast_progress_text, null);
        ((TextView) ret.findViewById(R.id.toast_textview)).setText(messageResId);
        return ret;
    }
}
