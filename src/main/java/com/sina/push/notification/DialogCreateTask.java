/*
 * Builds the AlertDialog for a DialogProcess when posted to the main thread.
 */
package com.sina.push.notification;

class DialogCreateTask implements Runnable {
    DialogCreateTask(DialogProcess process) {
        this.process = process;
    }

    @Override
    public void run() {
		// Stays null when prepare saw an unhandled MPS type.
		if (process.pushDialog != null) {
			process.alertDialog = process.pushDialog.create();
		}

	}
    final DialogProcess process;
}
