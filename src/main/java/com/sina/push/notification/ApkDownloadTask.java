/*
 * Shows a download notification and starts fetching the ACTS payload through HttpHelper, reporting
 * success or failure back through ApkDownloadCallback, and showing a toast when the SD card is
 * missing or the download throws. It is meant to run on a worker thread, which gets its own Looper
 * so the toasts work there.
 */
package com.sina.push.notification;

import android.os.Looper;
import android.widget.Toast;

import com.sina.push.gdid.HttpHelper;
import com.sina.push.response.ACTS;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

class ApkDownloadTask implements Runnable {
    ApkDownloadTask(ImageDialog imageDialog, ACTS acts) {
		this.imageDialog = imageDialog;
	
		this.acts = acts;
	}

	@Override
    public void run() {
        try {
             // Toast needs a Looper on the calling thread, so one is prepared before any toast is
             // shown.
             Looper.prepare();
             if(!PushUtils.isSdCardExist()){

                 Logger.logVerbose("isSDCardExist false");
                 Toast.makeText(imageDialog.context,"SD卡不存在，无法下载",Toast.LENGTH_LONG).show();
                 // Returning here skips Looper.loop at the end, so this thread ends right after
                 // the toast.
                 return;
             }
             imageDialog.showDownloadNotification();
             HttpHelper.download(acts, new ApkDownloadCallback(this));

        } catch (Exception e){
            e.printStackTrace();
            Logger.logVerbose("download apk  fail");
            Toast.makeText(imageDialog.context,"下载失败",Toast.LENGTH_LONG).show();
             // Cancels the notification that showDownloadNotification may already have posted
             // before the failure.
             imageDialog.notificationManager.cancel(imageDialog.notificationId);
        }
         // Blocks this thread processing its message queue, which keeps it alive for queued work
         // such as the toasts.
         Looper.loop();
	}

	final ImageDialog imageDialog;
	final ACTS acts;
}
