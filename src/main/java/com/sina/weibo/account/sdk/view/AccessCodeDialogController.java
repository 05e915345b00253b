package com.sina.weibo.account.sdk.view;

import android.content.Context;

import com.sina.weibo.account.sdk.model.AccessCode;

/**
 * Controller for the access code dialogs.
 * <br/>An image code dialog is created unless the access code is of sms type
 * and sms mode is requested.
 * <br/>Notice the accessCode object passed will be used and modified.
 */
public class AccessCodeDialogController {
    private BaseCodeDialog<?> imageCodeDialog;
    private BaseCodeDialog<?> smsCodeDialog;
    private boolean smsMode;
    private AccessCode accessCode;

    /**
     * Controls the access code dialogs
     *
     * @param context    used to create dialog
     * @param accessCode accessCode to be used in the dialogs
     * @param callback   callback object to receive onCodeSubmitted, onCodeRefreshed and onCancelled events
     * @param smsMode    if true, no image dialog is created for sms access codes.
     */
    public AccessCodeDialogController(Context context, AccessCode accessCode, AccessCallback callback,
            boolean smsMode) {
        this(context, accessCode, callback, null, smsMode);
    }

    /**
     * Controls the access code dialogs
     *
     * @param context    used to create dialog
     * @param accessCode accessCode to be used in the dialogs
     * @param callback   callback object to receive onCodeSubmitted, onCodeRefreshed and onCancelled events
     * @param listener   called instead of refreshing the code when the user clicks the change image button
     * @param smsMode    if true, no image dialog is created for sms access codes.
     */
    public AccessCodeDialogController(Context context, AccessCode accessCode, AccessCallback callback,
            OnChangeCodeListener listener, boolean smsMode) {
        this.accessCode = accessCode;
        this.smsMode = smsMode;
        // The image dialog is created unless the code is SMS-type and SMS mode is on.
        // smsCodeDialog is never assigned here, so in SMS mode showDialog shows nothing.
        if (accessCode.type != AccessCode.SMS || !smsMode) {
            imageCodeDialog = new ImageCodeDialog(context, accessCode, callback, listener);
        }
    }

    /**
     * Show the correct access code dialog.
     */
    public void showDialog() {
        // Must use the same condition as the constructor so that it picks the dialog that actually
        // exists. ImageCodeDialog.resetAndShow resets type to PIC, which makes later calls choose
        // the image branch.
        if (accessCode.type == AccessCode.SMS && smsMode) {
            if (smsCodeDialog != null) {
                smsCodeDialog.resetAndShow();
            }
        } else {
            if (imageCodeDialog != null) {
                imageCodeDialog.resetAndShow();
            }
        }
    }

    /**
     * If there are any showing access code dialogs, dismiss them.
     */
    public void dismissDialogs() {
        // Safe to call repeatedly: each dialog is dismissed only if it was created and is showing.
        if (imageCodeDialog != null) {
            imageCodeDialog.dismiss();
        }
        if (smsCodeDialog != null) {
            smsCodeDialog.dismiss();
        }
    }

    /**
     * Callback used after user solves / cancels accessCode
     */
    public interface AccessCallback {
        /**
         * After user enters accessCode
         *
         * @param code accessCode object holding the entered code
         */
        void onCodeSubmitted(AccessCode code);

        /**
         * After a new code has been fetched.
         *
         * @param code new accessCode
         */
        void onCodeRefreshed(AccessCode code);

        /**
         * After user cancels the dialog.
         */
        void onCancelled();
    }

    /**
     * Callback used when user clicks on the "change image" button
     */
    public interface OnChangeCodeListener {
        void onChangeCode(AccessCode code);
    }
}
