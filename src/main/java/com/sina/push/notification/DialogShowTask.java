/*
 * Shows a DialogProcess's alert dialog as a system overlay window, so it can appear without an
 * activity window of its own; it runs as a Runnable and does nothing if no dialog was created.
 */
package com.sina.push.notification;

import android.os.Build;
import android.view.WindowManager;

import com.sina.push.util.Logger;

class DialogShowTask implements Runnable {
    DialogShowTask(DialogProcess process) {
        this.process = process;
    }

    @Override
    public void run() {
            if(process.alertDialog != null){
                Logger.logInfo("mdialog show");
                
                // Android O and later accept only TYPE_APPLICATION_OVERLAY for app overlays, while
                // older versions use TYPE_SYSTEM_ALERT. The type must be set before show().
                process.alertDialog.getWindow().setType(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                try {
                    process.alertDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    // Without the overlay permission the window type is refused.
                    Logger.logCritical("mdialog show refused: " + e.getMessage());
                }
                // This is logged whether the show succeeded or was refused.
                Logger.logInfo("mdialog show end");
            }
    }
    
    final DialogProcess process;
}
