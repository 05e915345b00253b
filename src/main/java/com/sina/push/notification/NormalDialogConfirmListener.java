package com.sina.push.notification;

import android.content.DialogInterface;

/**
 * On click, builds an intent from the NormalDialog's packet with PushProcess.buildIntent and
 * passes it to the dialog's launchIntent.
 */
class NormalDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    NormalDialogConfirmListener(NormalDialog normalDialog) {
        this.normalDialog = normalDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        normalDialog.launchIntent(PushProcess.buildIntent(normalDialog.packet));
    }
    final NormalDialog normalDialog;
}
