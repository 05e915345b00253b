/*
 * Click listener tied to an ImageDialog whose onClick body is empty, so pressing the button runs
 * no code here.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

class ImageDialogOkListener implements android.content.DialogInterface.OnClickListener {
    ImageDialogOkListener(ImageDialog imageDialog) {
        this.imageDialog = imageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	}
    final ImageDialog imageDialog;
}
