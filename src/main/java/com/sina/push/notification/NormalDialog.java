/*
 * Builds a plain text push dialog with a title, a message, an optional icon and either a confirm
 * and close pair or a single button; its button listeners start activities through launchIntent.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;

public class NormalDialog extends PushDialog {

	protected static AlertDialog.Builder builder;


	

	public NormalDialog(Context context, PushDataPacket packet) {
		super(context, packet);
		builder = new AlertDialog.Builder(appContext);
		
	}

	@Override
	public AlertDialog create() {
		try {
			// A fresh builder on each call means repeated create calls do not carry settings over
			// from earlier ones.
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

			// A buttonType of 2 makes the dialog non-cancelable, with confirm and close buttons;
			// other values give one button.
			if (2 == buttonType) {

				builder.setTitle(title)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(buttonText,
								new NormalDialogConfirmListener(this))
						.setNegativeButton("关闭",
								new NormalDialogCloseListener(this));
				if (iconResId != 0) {
					builder.setIcon(appContext.getResources().getDrawable(iconResId));
				}
			} else {
				builder.setTitle(title)
						.setMessage(message)
						.setNegativeButton(buttonText,
								new NormalDialogOkListener(this));

				if (iconResId != 0) {
					builder.setIcon(appContext.getResources().getDrawable(iconResId));
				}
			}

			return builder.create();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * A null intent is ignored. NEW_TASK is needed to start an activity from a non-Activity
	 * context, and a missing target is logged instead of thrown.
	 */
	final void launchIntent(Intent intent) {

		if (intent != null) {
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.logCritical(e.getMessage());
			}
		}
	}

	
}
