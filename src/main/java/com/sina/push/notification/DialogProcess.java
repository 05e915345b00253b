/*
 * Shows a push packet as a dialog. prepare picks the dialog kind and posts its creation, and
 * execute posts its display, both through one Handler on the main looper.
 */
package com.sina.push.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.sina.push.response.PushDataPacket;

public class DialogProcess extends PushProcess {
	AlertDialog alertDialog;
	PushDialog pushDialog = null;

	private Handler handler;

	public DialogProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		handler = new Handler(context.getMainLooper());
	}

	@Override
	public void prepare() {
		int type = packet.getMps().getType();

		// Only types 0 and 21 get a dialog; any other type leaves pushDialog null.
		switch (type) {
		case 0:
			pushDialog = new NormalDialog(context, packet);
			break;
		case 21:
			pushDialog = new ImageDialog(context, packet);
			break;
		}

		// Posting to the same Handler keeps creation ahead of the show task, provided prepare is
		// called before execute.
		handler.post(new DialogCreateTask(this));

	}

	@Override
	public void execute() {
		handler.post(new DialogShowTask(this));
	}

	@Override
	public void cleanup() {
	}

}
