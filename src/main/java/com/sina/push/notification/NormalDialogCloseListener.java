/*
 * Button click listener built with a NormalDialog; its onClick body is empty, so the click
 * triggers nothing here.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class NormalDialogCloseListener implements android.content.DialogInterface.OnClickListener {
    NormalDialogCloseListener(NormalDialog normalDialog) {
        this.normalDialog = normalDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    
    final NormalDialog normalDialog;
}
