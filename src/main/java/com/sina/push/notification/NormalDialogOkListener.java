package com.sina.push.notification;

import android.content.DialogInterface;

/**
 * Click listener holding a NormalDialog whose onClick has an empty body, so pressing that button
 * runs nothing here.
 */
class NormalDialogOkListener implements android.content.DialogInterface.OnClickListener {
    NormalDialogOkListener(NormalDialog normalDialog) {
        this.normalDialog = normalDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    final NormalDialog normalDialog;
}
