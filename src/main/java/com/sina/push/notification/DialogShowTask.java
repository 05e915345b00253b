package com.sina.push.notification;

import android.view.WindowManager;

import com.sina.push.util.Logger;

class DialogShowTask implements Runnable {
    DialogShowTask(DialogProcess process) {
        this.process = process;
    }

    @Override
    public void run() {
            // Null when create failed or the packet type had no dialog.
            if(process.alertDialog != null){
                Logger.logInfo("mdialog show");
                
                // Shows the dialog as a system alert window, which needs no activity. The app must
                // hold the permission for that window type.
                process.alertDialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                process.alertDialog.show();
                Logger.logInfo("mdialog show end");
            }
    }
    
    final DialogProcess process;
}
