/*
 * Button click listener built with an ImageDialog; its onClick has an empty body, so a click does
 * nothing here.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

/**
 * The clicked dialog and button index passed to onClick are not read.
 */
class ImageDialogCloseListener implements android.content.DialogInterface.OnClickListener {
    ImageDialogCloseListener(ImageDialog imageDialog) {
        this.imageDialog = imageDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	}
    final ImageDialog imageDialog;
}
