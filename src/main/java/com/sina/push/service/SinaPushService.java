/*
 * An Android Service that hosts the push connection. On creation it records startup state in
 * preferences, registers the configuration and dialog receivers, builds the dispatcher, the alarm
 * manager and the receive and send handlers, and goes foreground. Each Intent delivered to onStart
 * becomes a Command. Codes 608 and 613 carry a byte payload that is wrapped as an upload or
 * business packet and queued on the sender; every other code goes to the channel manager. Incoming
 * push packets are parsed, de-duplicated by unique id and queued for the receive handler, while
 * wesync packets are rebroadcast within the package. onDestroy tears the setup down, logs a
 * connection event and marks push as disabled.
 */
package com.sina.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.sina.push.channel.ChannelManager;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.WesyncData;
import com.sina.push.notification.PushDispatcher;
import com.sina.push.notification.PushReceiver;
import com.sina.push.parse.PushDataParser;
import com.sina.push.receiver.LanguageChangeReceiver;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.packet.BasePacket;
import com.sina.push.service.packet.BusinessPacket;
import com.sina.push.service.packet.PushDataResponse;
import com.sina.push.service.packet.UploadPacket;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;

import java.util.Random;
import java.util.UUID;

/**
 * 推送消息数据接收，发送，接口实现
 *
 */
public class SinaPushService extends Service {

    private PushDispatcher connection;
    private Context appContext;
    /**
     * Package-private and created in initService; its constructor reads this service's dispatcher.
     */
    PushAlarmManager alarmManager;
    private PreferenceUtil settings = null;
    private MessageReceiveHandler messageStore = null;
    private MessageSendHandler messageSender = null;
    private BroadcastReceiver configReceiver;
    private ChannelManager dispatcher = null;
    private PushLogManager pushStore;
    /**
     * Set by stopSelfDelayed and never reset in this class.
     */
    private boolean stopping = false;
    /**
     * Created on the thread that constructs the service, and used only to post the delayed stop
     * task.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver dialogReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        settings = PreferenceUtil.getInstance(appContext);
        pushStore = PushLogManager.getInstance(appContext);
        Logger.setTag("1004");
        Logger.logDebug("SinaPushService.onCreate: [push="
                + settings.isPushEnabled() + ",gdid=" + settings.getGdid()
                + ",appid=" + settings.getAppId() + ",aid="
                + settings.getAid() + ",uid=" + settings.getUid() + "]");

        initService();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Every onStart Intent is turned into a Command; the code it carries decides below between
        // queuing a packet and dispatching.
        Command cmd = new Command(intent);
        Logger.logDebug("SinaPushService onStart: " + cmd.toString() + ",time:" + System.currentTimeMillis());
        if (cmd != null && (cmd.getCmdCode() == 608 || cmd.getCmdCode() == 613)) {

            // Code 608 becomes an upload packet with a generated message id only when the app id
            // is "1004". Code 613, and 608 under any other app id, become business packets.
            if ("1004".equals(settings.getAppId()) && cmd.getCmdCode() == 608)
            {
                byte[] data = cmd.getByteArray();
                UploadMessage msg = new UploadMessage(data,
                        createMessageId());
                UploadPacket packet = new UploadPacket();
                packet.setAppId(settings.getAppId());
                packet.setUploadMessage(msg);
                // If the sender is null the packet is dropped without notice.
                if (messageSender != null) {
                    messageSender.enqueue(packet);
                }
            } else {
                byte[] data = cmd.getByteArray();
                BusinessMessage msg = new BusinessMessage(data);
                BusinessPacket packet = new BusinessPacket();
                packet.setAppId(settings.getAppId());
                packet.setBusinessMessage(msg);
                if (messageSender != null) {
                    messageSender.enqueue(packet);
                }
            }
        } else {
            if (cmd != null) {
                if (dispatcher != null) {
                    dispatcher.handleCommand(cmd);
                }
            }
        }

        super.onStart(intent, startId);
    }

    /**
     * Builds "mpc", then the current epoch seconds cast to int, then a seven-digit number from
     * 1000000 to 9999998. With seconds 123456 and nextInt returning 5, the id is
     * "mpc1234561000005".
     */
    private static String createMessageId() {
        return "mpc" + ((int) (System.currentTimeMillis() / 1000)) + (1000000 + new Random().nextInt(8999999));
    }

    /**
     * 延时1秒后stopSelf
     */
    public void stopSelfDelayed() {
        // The flag is set first, so isStopping already reports true during the one-second wait
        // before the stop task runs.
        stopping = true;
        Logger.logDebug("SinaPushService::delay 1S,  stopSelf()");
        this.handler.postDelayed(new SinaPushServiceStopTask(this), 1000);
    }

    @Override
    public void onDestroy() {
        // The event logger records a connection attempt of TYPE_OTHER with the message "Service
        // onDestroy" and is queued to pushStore. The last-active time is then stamped for the next
        // initService duration check.
        Logger.logDebug("onDestroy! appid=" + settings.getAppId());
        settings.getEventLogger().markConnectAttempt();
        settings.getEventLogger().setErrType(ConnectionStats.TYPE_OTHER);
        settings.getEventLogger().setErrorMsg("Service onDestroy");
        pushStore.enqueueRecord(settings.getEventLogger());
        settings.setPushLastActive(System.currentTimeMillis());
        if (configReceiver != null) {
            unregisterReceiver(configReceiver);
            configReceiver = null;
        }
        if (dialogReceiver != null) {
            unregisterReceiver(dialogReceiver);
            dialogReceiver = null;
        }
        // Command 501 is sent before the reference is cleared, and getDispatcher returns null
        // after this.
        if (this.dispatcher != null) {
            Command cmd = new Command();
            cmd.setCmdCode(501);
            dispatcher.handleCommand(cmd);
            this.dispatcher = null;
        }

        // The receiver is unregistered before all alarms are cancelled. A failure here is caught
        // so the handler shutdown and the flag resets below still run.
        try {
            if (this.alarmManager != null) {
                this.alarmManager.unregister();
                this.alarmManager.cancelAll();
            }
        }catch (Exception e){
            Logger.logCriticalWithThrowable("SinaPushService PushAlarmManager error", e);
            e.printStackTrace();
        }
        if (this.messageStore != null)
            messageStore.stop();
        if (this.messageSender != null)
            messageSender.stop();

        // These reverse the setPushEnabled(true) and setCanPush(1) done in initService.
        settings.setPushEnabled(false);
        settings.setCanPush(0);
        super.onDestroy();
    }

    private void initService() {
        Logger.logDebug("初始化SinaPushService....");
        // Order matters: ChannelManager must exist before PushAlarmManager, whose constructor
        // reads getDispatcher. The handlers are started only after both exist.
        pushStore.enqueueClear();
        settings.getEventLogger().markServiceStart();
        settings.setPushEnabled(true);
        settings.setCanPush(1);
        settings.setUuid(UUID.randomUUID().toString());
        connection = new PushDispatcher(this);
        configReceiver = new LanguageChangeReceiver();
        // Both receivers accept broadcasts only from senders holding the permission named by the
        // fixed prefix plus the app id.
        registerReceiver(configReceiver, new IntentFilter("android.intent.action.CONFIGURATION_CHANGED"), "com.sina.push.sdk.broadcast.permission" + settings.getAppId(), null);

        dialogReceiver = new PushReceiver();
        registerReceiver(dialogReceiver, new IntentFilter("com.sina.showdialog.action." + settings.getAppId()), "com.sina.push.sdk.broadcast.permission" + settings.getAppId(), null);
        ChannelStateHelper.init(getApplicationContext());

        dispatcher = new ChannelManager(this);
        alarmManager = new PushAlarmManager(this);
        messageStore = new MessageReceiveHandler(this);
        messageStore.start();
        messageSender = new MessageSendHandler(this);
        messageSender.start();
        try {
            // Any Throwable is caught, so a failure to go foreground does not abort the rest of
            // the setup.
            startForeground(0, new Notification());// 开始前台服务
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Measures the previous run as the last-active time minus the start anchor, and records it
        // only above 3000 ms. Anchor 10000 with last active 18000 records 8000; last active 12000
        // gives 2000, which is skipped. Both values are then reset to now.
        if (settings.getPushLastActive() - settings.getStartAnchor() > 3000) {
            pushStore.recordPushDuration(appContext, settings.getOrgType(), settings.getStartAnchor(), settings.getPushLastActive() - settings.getStartAnchor());
        }
        settings.setStartAnchor(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
        settings.setOrgType(0);

    }

    /**
     * 处理PUSH消息,在此方法内对消息进行分析
     * msgPacket为  PushMsgPacket 类型
     */
    public void handlePushMessage(PushMsgPacket msgPacket) {
        // Parse errors, and any exception in the steps after parsing, are printed and the message
        // is dropped. A duplicate id returns early, so it is the only case that skips the
        // last-active update at the end.
        Logger.logDebug("---RECV A　PUSH　MSG---");
        PushDataResponse response = null;
        PushDataPacket data = null;
        try{
            data = PushDataParser.parsePushData(msgPacket.getMsgId(),msgPacket.getMsgData());
            Logger.logVerbose(data.getSrcJson() + "===" + data.toString());
            String msgId = data.getMps().getUniqId();
            // The duplicate check against the receive handler runs before the packet is queued, so
            // a repeated unique id is never queued twice.
            if (messageStore.isDuplicate(msgId)) {
                Logger.logDebug("Message [id=" + msgId + "] exists, No need to insert!");
                return;
            }
            response = new PushDataResponse();
            response.setAppId(String.valueOf(data.getAppId()));
            response.setPushDataPacket(data);
            insertMessage(response);
        } catch(Exception e){
            e.printStackTrace();
        }
        settings.setPushLastActive(System.currentTimeMillis());
    }

    /**
     * 将消息包加入到解析队列中，进行消息解析
     */
    private void insertMessage(BasePacket response) {
        // Does nothing when the receive handler or the packet is null; exceptions from enqueue are
        // printed and swallowed.
        Logger.logVerbose("--SinaPushService-insertMessage---");
        try {
            if (this.messageStore != null && response != null) {
                messageStore.enqueue(response);
            }

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    /**
     * 获取AlarmManager实例
     */
    public PushAlarmManager getAlarmManager() {
        return this.alarmManager;
    }

    public PreferenceUtil getSettings() {
        return this.settings;
    }

    public PushLogManager getPushStore() {
        return this.pushStore;
    }

    /**
     * 获取MessageSender实例
     */
    public MessageSendHandler getMessageSender() {
        return this.messageSender;
    }

    public boolean isStopping() {
        return this.stopping;
    }

    /**
     * 处理WESYNC消息
     */
    public void handleWesyncPacket(WesyncMsgPacket msgPacket) {
        // The broadcast is limited to this package by setPackage. It carries action code 10005 and
        // the data under a fixed key, on an action suffixed with the app id.
        Logger.logInfo("PUSH SERVICE---RECV A WESYNC PACKET---");
        WesyncData data = new WesyncData();
        data.setData(msgPacket.getDownData());
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.putExtra("action", 10005);
        intent.putExtra("KEY_MSG_WESYNC_DATA", data);
        intent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
        sendBroadcast(intent);
        Logger.logInfo("Wesync packet: data=" + data.getData() + ", logid="
                + msgPacket.getLogid());
        settings.setPushLastActive(System.currentTimeMillis());
    }

    public ChannelManager getDispatcher() {
        return this.dispatcher;
    }

    public PushDispatcher getConnection() {
        return this.connection;
    }
}
