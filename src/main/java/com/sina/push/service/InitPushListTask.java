/*
 * Background job that copies every message id saved in the "pushdata" table into the receive
 * handler's in-memory duplicate list, then empties the table so that the handler's stop() can
 * write a fresh set at the next shutdown.
 */
package com.sina.push.service;

import android.database.Cursor;

import com.sina.push.util.Logger;

class InitPushListTask implements Runnable {
	final MessageReceiveHandler receiver;

	InitPushListTask(MessageReceiveHandler receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		Cursor cursor = null;
		try {
			cursor = receiver.dbHelper.getReadableDatabase().query("pushdata",
					new String[] { "msgid" }, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String msgId = cursor.getString(0);
				Logger.logDebug("initPushList msgid=" + msgId);
				receiver.pushedIds.add(msgId);
			}
			// The table is cleared only after every row has been read; if the query or the read
			// throws, the error is logged and the stored rows stay in place.
			receiver.dbHelper.getWritableDatabase().delete("pushdata", null, null);
		} catch (Exception e) {
			Logger.logCriticalWithThrowable("initPushList", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
