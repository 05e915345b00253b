/*
 * Thin front for one SocketPushTask, which the constructor builds with this dispatcher so the task
 * can call back into it. A push service creates the dispatcher and calls these methods, and each
 * one forwards to the task, often under a different name. The forwarded calls fall into three
 * groups: queue inserts, direct sends of a message's packet, and connection control. Only
 * sendLongConnectionCheck does work of its own, broadcasting a status Intent.
 */
package com.sina.push.socket;

import android.content.Context;
import android.content.Intent;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

public class MessageDispatcher {

    
    /**
     * Set only by the SinaPushService constructor and null when built from PushService;
     * serviceContext follows the reverse rule.
     */
    private SinaPushService service;
    private PushService serviceContext;
    private Context context;
    private SocketPushTask connectionManager;

    public MessageDispatcher(SinaPushService service) {
        this.service = service;
        context = service.getApplicationContext();
        connectionManager = new SocketPushTask(this);
    }

    public MessageDispatcher(PushService service) {
        this.serviceContext = service;
        context = serviceContext.getApplicationContext();
        connectionManager = new SocketPushTask(this);
    }
    
    /**
     * Starts the task's runner; stopConnection below wakes that same runner instead of stopping
     * it.
     */
    public void startConnection(){
        if (connectionManager != null) connectionManager.startTaskRunner();
    }

    public void updateConnectionFlags(boolean resetAttempts,
            boolean broadcastSwitch, boolean isIgnoreFrequency) {
        if (this.connectionManager != null)
            this.connectionManager.checkSocketPush(resetAttempts,
                    broadcastSwitch, isIgnoreFrequency);
    }

    /**
     * Only resets the task's heartbeat level.
     */
    public void shutdown() {
        if (this.connectionManager != null)
            this.connectionManager.resetHeartBeatLevel();
    }

    public void stopConnection(){
        if (connectionManager != null) connectionManager.wakeTaskRunner();
    }
    
    public void reconnect() {
        if (this.connectionManager != null)
            this.connectionManager.restartSocketPush();
    }

    /**
     * The flag is passed unchanged to setSwitchingUser.
     */
    public void setForeground(boolean isForeground) {
        if (this.connectionManager != null)
            this.connectionManager.setSwitchingUser(isForeground);
    }

    /**
     * State 0 is logged as unavailable, 1 as available and anything else as unknown; paramLong is
     * only logged as a retry count. The broadcast is limited to this app's package, carries action
     * extra 10009, and uses an action name ending in the stored app id.
     */
    public void sendLongConnectionCheck(long paramLong) {
        Logger.logDebug("长连接中死循環状态:" + isConnected());
        int state = getConnectionState();
        if (state == 0) {
            Logger.logDebug("線程长连接連接狀態:不可用");
        }else if(state == 1){
            Logger.logDebug("線程长连接連接狀態:可用");
        }else{
            Logger.logDebug("線程长连接連接狀態:未知");
        }
        Logger.logDebug("长连接重试次数:" + paramLong);

        Intent localIntent = new Intent();
        localIntent.setPackage(this.context.getPackageName());
        localIntent.putExtra("action", 10009);
        localIntent.setAction("com.sina.push.msg.broadcast."
                + PreferenceUtil.getInstance(this.context)
                        .getAppId());
        this.context.sendBroadcast(localIntent);
    }

    private boolean isConnected() {
        return this.connectionManager != null ? this.connectionManager
                .isTaskRunning() : false;
    }

    /**
     * Returns 0 when there is no task, the same value logged as unavailable above.
     */
    public int getConnectionState() {
        return this.connectionManager != null ? this.connectionManager
                .getConnectionState() : 0;
    }

    public SocketPushTask getConnectionManager() {
        return this.connectionManager != null ? this.connectionManager : null;
    }

    public SinaPushService getService() {
        return this.service;
    }

    public PushService getServiceContext() {
        return this.serviceContext;
    }

    public void handleDeleteFeedBack(DeleteFeedBackMessage delete) {
        if (this.connectionManager != null)
            this.connectionManager.insertDeleteFeedBack(delete);
    }

    /**
     * Queues a heartbeat on the task; nothing is paused here.
     */
    public void pauseConnection() {
        if (this.connectionManager != null)
            this.connectionManager.insertHeartBeat();
    }

    public void handleClickFeedBack(ClickFeedBackMessage click) {
        if (this.connectionManager != null)
            this.connectionManager.insertClickFeedBack(click);
    }

    /**
     * Both flags go to restartSocketPushByProxy, which decides the restart.
     */
    public void updateNetworkState(boolean network, boolean wifi) {
        if (this.connectionManager != null)
            this.connectionManager.restartSocketPushByProxy(network, wifi);
    }

    /**
     * A null message is ignored; otherwise its packet is sent at once, unlike the insert methods,
     * which queue.
     */
    public void sendUpload(UploadMessage upload) {
        if (upload != null)
            if (this.connectionManager != null)
                this.connectionManager.sendUploadMessage(upload.toPacket());
    }

    public void setHeartbeatEnabled(boolean enabled) {
        if (this.connectionManager != null)
            this.connectionManager.setEnabled(enabled);
    }

    public void sendBusiness(BusinessMessage upload) {
        if (upload != null)
            this.connectionManager.sendUploadBusinessMessage(upload.toPacket());
    }

    /**
     * Plain and smart heartbeats both go out through sendHeartBeatMessage.
     */
    public void sendHeartBeat(HeartBeatMessage beat) {
        if (beat != null)
            this.connectionManager.sendHeartBeatMessage(beat.toPacket());
    }

    public void sendClickFeedBack(ClickFeedBackMessage clickFeedBack) {
        if (clickFeedBack != null)
            this.connectionManager.sendClickFeedBack(clickFeedBack.toPacket());
    }

    public void sendDeleteFeedBack(DeleteFeedBackMessage deleteFeedBack) {
        if (deleteFeedBack != null)
            this.connectionManager.sendDeleteFeedBack(deleteFeedBack.toPacket());
    }

    /**
     * Queues a smart heartbeat on the task; no session data is touched here.
     */
    public void clearSession() {
        if (this.connectionManager != null)
            this.connectionManager.insertSmartHeartBeat();
    }

    /**
     * Reverse heartbeats go out through the task's sendFeedBack.
     */
    public void sendReverseHeartBeat(ReverseHeartBeatMessage feed) {
        if (feed != null)
            this.connectionManager.sendFeedBack(feed.toPacket());
    }

    /**
     * Reports whether the task is in its data state.
     */
    public boolean isReady() {
        return this.connectionManager.isDataState();
    }

    public void sendSmartHeartBeat(SmartHeartBeatMessage beat) {
        if (beat != null)
            this.connectionManager.sendHeartBeatMessage(beat.toPacket());
    }

    public void notifyConnection() {
        if (this.connectionManager != null)
            this.connectionManager.notifyConnection();
    }
    
}
