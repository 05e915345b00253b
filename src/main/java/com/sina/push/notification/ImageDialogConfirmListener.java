/*
 * Button click listener that, on click, calls launchAction on the ImageDialog it was built with.
 */
package com.sina.push.notification;

import android.content.DialogInterface;

/**
 * The clicked dialog and button index passed to onClick are not read.
 */
class ImageDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	ImageDialogConfirmListener(ImageDialog imageDialog) {
		this.imageDialog = imageDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		imageDialog.launchAction();
	}

	final ImageDialog imageDialog;
}
