/*
 * Opens the activity that the packet's intent points to at once, with no notification: prepare
 * builds the intent and execute starts it.
 */
package com.sina.push.notification;

import android.content.Context;
import android.content.Intent;

import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;

/**
 * SchemeProcess
 * 
 * 
 */
public class SchemeProcess extends PushProcess {
	private Context processContext;
	private Intent intent;

	public SchemeProcess(Context context, PushDataPacket packet) {
		super(context, packet);
		this.processContext = context;
		Logger.logInfo("SchemeProcess init");
	}

	@Override
	public void prepare() {
		intent = PushProcess.buildIntent(packet);
	}

	@Override
	public void execute() {
		if (intent != null) {
			Logger.logInfo("SchemeProcess open Scheme :" + intent.getAction());
			// Required when starting an activity from a context that is not an activity, such as a
			// service or application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			processContext.startActivity(intent);
		}
	}

	@Override
	public void cleanup() {

	}
}
