/*
 * Timer task that, when fired, flags a receive timeout with the current time in the manager's
 * network stats, then shuts down its connection.
 */
package com.sina.push.packet;

import com.sina.push.util.Logger;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final SocketManager manager;

    TimeoutTask(SocketManager sokcetManager){
        this.manager = sokcetManager;
    }

    @Override
    public void run() {
        Logger.logVerbose("TimerTask run");
        
        	//发送超时
            manager.netStats.setReceiveTimeout(true);
            // The timeout is recorded before shutDownConnection runs.
            manager.netStats.setTimeoutTriggerTime(System.currentTimeMillis());
			//发生超时断socket
        	manager.shutDownConnection();
    }
}
