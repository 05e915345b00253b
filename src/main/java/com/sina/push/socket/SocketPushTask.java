/*
 * Keeps a push socket alive by running a three-state machine (offline, registered, data) on a
 * background loop; each pass runs the current state once and gets back an integer code. The inner
 * runner reads that code to keep looping, back off and retry, re-register, or stop. Callers on
 * other threads start, wake, restart or stop the runner, and in data state they queue heartbeat
 * and feedback packets on the shared send handler or write packets straight to the connection.
 * Server replies move the machine: an auth result picks the registered or offline state and
 * broadcasts or re-registers identifiers, and heartbeat replies cancel a 15-second timeout and
 * re-arm heartbeat alarms. Settings sit in a static field that every new instance overwrites, and
 * the static proxy helpers read that field.
 */
package com.sina.push.socket;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.gdid.GdidRegister;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.packet.Packet;
import com.sina.push.packet.SocketManager;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.ReverseHeartBeatPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.MessageSendHandler;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.packet.AppInfoMessage;
import com.sina.push.service.packet.BindMessage;
import com.sina.push.service.packet.ClickFeedBackPacket;
import com.sina.push.service.packet.DeleteFeedBackPacket;
import com.sina.push.service.packet.HeartBeatPacket;
import com.sina.push.service.packet.SmartHeartBeatPacket;
import com.sina.push.socket.state.ConnectionState;
import com.sina.push.socket.state.ConnectionStateTask;
import com.sina.push.socket.state.DataStateTask;
import com.sina.push.socket.state.LoginStateTask;
import com.sina.push.executor.ThreadPoolManager;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket 推送状态机
 */

public class SocketPushTask {

    /**
     * Static, so each constructed task replaces it in initialize(); the static proxy helpers only
     * log while it is still null.
     */
    private static PreferenceUtil settings;//配置
    /**
     * Taken from the monotonic boot clock at construction and only read back through getStartTime.
     */
    private long startTime = SystemClock.elapsedRealtime();// SystemClock.elapsedRealtime()表示设备启动到现在的时间
    /**
     * Keyed by message id; a repeated id keeps the first message stored, but a packet is still
     * queued for every click.
     */
    private HashMap<String, ClickFeedBackMessage> clickFeedBackMessages;
    /**
     * Replaced on every heartbeat, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timeoutTimer;

    /**
     * Holds the gateway IP from a successful auth response; mode holds the gateway port.
     */
    private String token;
    /**
     * The three state objects are built once in initialize() and never replaced, so state checks
     * compare against these instances through matches().
     */
    ConnectionState offlineState;
    ConnectionState registeredState;
    ConnectionState dataState;
    /**
     * Owns the loop thread that repeatedly calls getStateCode().
     */
    TaskRunner runner;
    /**
     * Volatile because the runner thread reads it while other threads assign it; only setState is
     * synchronized, and several methods assign it directly.
     */
    volatile ConnectionState state;
    /**
     * Statistics object taken from settings; methods here update it and hand it to statusReporter
     * for recording.
     */
    private ConnectionStats pushStatus;
    private SocketManager connection;
    private PushLogManager statusReporter;//状态日志

    /**
     * Boot-clock milliseconds, while lastDataTime is wall-clock milliseconds, so each must only be
     * compared with a reading from the same clock.
     */
    private long lastHeartBeatTime;
    private long lastDataTime;
    private MessageSendHandler messageSender;
    private HeartBeatMessage lastHeartBeat;
    private PushAlarmManager alarmScheduler;//闹钟
    /**
     * Starts at 270000 ms and is replaced by the custom or server interval when a heartbeat reply
     * differs; it is also the alarm period.
     */
    private long heartBeatInterval;// in ms
    private Context context;
    private int mode;
    private MessageDispatcher host;//消息调度器
    /**
     * One-shot flag that broadcastSwitchChannel reads and clears.
     */
    private boolean switchingUser;
    /**
     * The constructor sets only one of these two services; the rest of the class checks
     * pushService first.
     */
    private SinaPushService sinaPushService;
    private PushService pushService;

    /**
     * Cached proxy flag, refreshed from settings each time isProxy() runs.
     */
    private static boolean proxyEnabled;


    /**
     * Ranges 0 to 3: increase stops at 3, decrease stops at 1, and reset sets 0;
     * getSmartHeartBeatInterval maps level 1 to 2 minutes, level 2 to 3 minutes, and 0 or 3 to 4
     * minutes.
     */
    private int heartBeatLevel;
    private final long shortHeartBeatInterval = 120000L; //2 min

    private final long defaultHeartBeatInterval = 180000L;// 3 min

    private final long longHeartBeatInterval = 240000L; // 4min

    private final long dayMillis = 24 * 60 * 60 * 1000;
    /**
     * Only stored and returned by this class.
     */
    private boolean enabled = true;


    /**
     * Constructor
     *
     * @param host MessageDispatcher
     */
    public SocketPushTask(MessageDispatcher host) {
        // Created here so insertClickFeedBack can use it from the first call.
        clickFeedBackMessages = new HashMap<String, ClickFeedBackMessage>();//点击反馈的集合
        // Seeded with the current boot time, so the first overdue check in checkSocketPush
        // measures from construction.
        this.lastHeartBeatTime = SystemClock.elapsedRealtime();// SystemClock.elapsedRealtime()表示设备启动到现在的时间
        this.connection = null;
        this.heartBeatInterval = 270000L;// 4.5分钟
        // Wall-clock time, which onNetworkOffline and dealHeartBeatResponse subtract from the
        // current time to get a connection duration.
        this.lastDataTime = System.currentTimeMillis();
        this.heartBeatLevel = 0;

        // The dispatcher's service context is preferred; when it returns null, the other service
        // supplies the application context, and initialize() reads every dependency from the same
        // source.
        if (host.getServiceContext() != null) {
            this.pushService = host.getServiceContext();
            this.context = pushService.getApplicationContext();
        } else {
            this.sinaPushService = host.getService();
            this.context = sinaPushService.getApplicationContext();
        }

        this.host = host;

        // Has to run after the service fields are set, because initialize() branches on which one
        // is non-null.
        initialize();

    }

    /**
     * Initialization
     */
    private void initialize() {
        // Uses the same service choice as the constructor, so settings, logger, alarms and sender
        // all come from one service.
        if (pushService != null) {
            settings = pushService.getConfig();
            pushStatus = settings.getEventLogger();
            statusReporter = pushService.getDataManager();
            alarmScheduler = pushService.getAlarmManager();
            messageSender = pushService.getSendHandler();
        } else {
            settings = sinaPushService.getSettings();
            pushStatus = settings.getEventLogger();
            statusReporter = sinaPushService.getPushStore();
            alarmScheduler = sinaPushService.getAlarmManager();
            messageSender = sinaPushService.getMessageSender();
        }

        // Each state gets this task so its run() can read the connection and switch the state.
        offlineState = new ConnectionStateTask(this);
        registeredState = new LoginStateTask(this);
        dataState = new DataStateTask(this);

        // A new task always starts offline; TaskRunner.start() also resets the state to offline.
        state = offlineState;//状态初始化

        runner = new TaskRunner(this);

        // The first timer is created here so cancelHeartBeatTimeout has something to cancel before
        // any heartbeat is sent.
        timeoutTimer = new Timer();
    }


    /**
     * Runs the current state
     *
     * @return the code its run returns
     */
    public int getStateCode() {
        // Runs the current state once; RunnerThread.run decides what the returned code means, and
        // the state may have changed by the time it returns.
        return state.run();
    }

    /**
     * Set Connection State
     *
     * @param state 状态
     */
    public synchronized void setState(ConnectionState state) {
        // Synchronized setter, but other methods in this class also assign the field directly.
        this.state = state;
    }

    /**
     * If network is offline, this method be called
     */
    public void onNetworkOffline() {

        // Both activity stamps are written first, so getLastActive() below returns this same
        // moment.
        settings.setPushLastActive(System.currentTimeMillis());
        settings.setLastActive(System.currentTimeMillis());

        if (connection != null) {
            // Wall-clock now minus last data time; for example, data 600000 ms ago falls between 3
            // s and 1 h and is saved, while 2000 ms or 2 h is dropped.
            long duration = settings.getLastActive() - this.getLastDataTime();
            if (duration > 3000 && duration < 3600000) {// socket 状态下的持续长连接时长
                Logger.logDebug("socket offline, duration =" + String.valueOf(duration));
                settings.setDuration(duration);
            }

            // Closing the socket and clearing the send queue together drops any packets that were
            // still queued with it.
            connection.shutDownConnection();// TCP断开连接
            messageSender.clearQueue();
        }

        // Set offline even when no connection existed.
        this.state = this.offlineState;// 设置状态为掉线状态

        // Cancels only the alarm for the current heartbeat mode: id 3 for smart heartbeats, id 2
        // for plain ones.
        if (settings.isSmartHeartbeatEnabled()) {
            if (alarmScheduler != null)
                alarmScheduler.cancelAlarm(3);
        } else {
            if (alarmScheduler != null)
                alarmScheduler.cancelAlarm(2);// 取消心跳闹钟
        }
    }

    /**
     * 启动任务线程
     */
    public void startTaskRunner() {
        // Resets the retry count even when the loop is already running, so its next back-off
        // starts from the shortest delay.
        if (runner != null) {
            runner.resetAttempts();
            if (!runner.isRunning()) {
                Logger.logDebug("PushTaskRunner isnot running: start");
                runner.start();// 启动线程
            }
        }
    }

    /**
     * 停止任务线程
     */
    public void wakeTaskRunner() {
        // Stops the loop despite the name: stop() clears running, drops the connection and
        // notifies a waiting thread so it can exit.
        if (runner != null && runner.isRunning()) {
            runner.resetAttempts();
            runner.stop();
        }
    }

    /**
     * 重启Socket推送线程
     */
    public void restartSocketPush() {
        // Restarts a running loop in place, or starts a new one when none is running.
        if (runner != null) {
            runner.resetAttempts();
            Logger.logInfo("restartSocketPush setSwitchUser xy");
            if (runner.isRunning()) {
                Logger.logInfo("restartSocketPush. status: running. action: restart");
                runner.restart();
            } else {

                Logger.logInfo("restartSocketPush. status: not running. action: start");
                runner.start();
            }
        }
    }

    /**
     * Check Socket Push
     */
    public void checkSocketPush(boolean resetAttempts, boolean broadcastSwitch, boolean isIgnoreFrequency) {
        Logger.logDebug("start checkSocketPush");
        // When settings request inactive behaviour, the check is skipped and not counted, unless
        // isIgnoreFrequency is set.
        if (settings.shouldTriggerInactive() && !isIgnoreFrequency) {
            return;
        }

        pushStatus.addCheckTime();// 记录检查次数

        // Three cases: a loop waiting in back-off is woken, a loop that is active gets an overdue
        // heartbeat if it is in data state, and a stopped loop is started.
        if (runner != null) {
            if (resetAttempts)
                runner.resetAttempts();
            if (runner.isRunning()) {
                if (runner != null && runner.isWaitingRetry()) {
                    Logger.logDebug("Check PushTaskRunner. status: running. action: interrupt");
                    // The channel broadcast is sent only when data state is already reached.
                    if (broadcastSwitch && state != null) {
                        Logger.logDebug("Check PushTaskRunner. status: running. state" + state);
                        if (state.matches(dataState)) {
                            broadcastSwitchChannel();
                            Logger.logDebug("Check PushTaskRunner. status: running. action: interrupt in datastate");
                        } else {
                            Logger.logDebug("Check PushTaskRunner. status: running. action: interrupt in non-datastate");
                        }
                    }
                    // Wakes the back-off wait early through notify, so a reconnect is tried at
                    // once.
                    runner.interrupt();
                } else {
                    if (state.matches(dataState)) {// 如果是数据状态
                        Logger.logDebug("checkSocketPush in DataState");
                        long heartbeat = getSmartHeartBeatInterval();
                        long curTime = SystemClock.elapsedRealtime();
                        Logger.logDebug("curTime = " + curTime + ", lastHBTime = " + getLastHeartBeatTime());

                        // Both times use the boot clock; for example, with a 180000 ms interval
                        // and the last heartbeat 200000 ms ago, a heartbeat is queued.
                        if (curTime - getLastHeartBeatTime() > heartbeat) {// 判断上一次心跳的时间是否过久, 时间这个参数是动态生成的
                            Logger.logDebug("Need to Send Heartbeat while checkSocketPush");
                            if (settings.isSmartHeartbeatEnabled()) {
                                insertSmartHeartBeat();// 发送智能心跳
                            } else {
                                insertHeartBeat();// 发送心跳
                            }
                        }
                    }
                    if (broadcastSwitch) {
                        if (state.matches(dataState)) {
                            broadcastSwitchChannel();
                            Logger.logDebug("Check PushTaskRunner. status: running. action: nothing in datastate");
                        } else {
                            Logger.logDebug("Check PushTaskRunner. status: running. action: nothing in non-datastate");
                        }
                    }
                }
            } else {
                Logger.logDebug("BatteryOpt: Check PushTaskRunner. status: not running. action: start");
                runner.start();
            }
        }
    }

    /**
     * Tells the app the channel is open; the switch-user flag is cleared here, so the SwitchUser
     * action goes out once per setSwitchingUser(true).
     */
    private void broadcastSwitchChannel() {
        // 广播给app
        ActionResult actionResult = new ActionResult();
        if (isSwitchingUser()) {
            actionResult.setAction("SwitchUser");
            setSwitchingUser(false);
        } else {
            actionResult.setAction("openChannel");
        }
        actionResult.setResultCode(1);
        Intent broadIntent = new Intent();
        // Restricting the intent to this package keeps the broadcast inside the app; the action is
        // suffixed with the app id.
        broadIntent.setPackage(context.getPackageName());
        broadIntent.putExtra("action", 10008);
        broadIntent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", actionResult);
        broadIntent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
        context.sendBroadcast(broadIntent);
    }

    /**
     * 更新代理
     */
    public void restartSocketPushByProxy(boolean hasSwitch, boolean oldProxy) {
        Logger.logDebug("SocketPushTask restartSocketPushByProxy old:" + isProxy());
        Logger.logDebug("SocketPushTask restartSocketPushByProxy new:" + hasSwitch);
        // Cached proxy flag, compared with the new hasSwitch value.
        boolean old = isProxy();
        // This local shadows the static field; it holds the stored proxy switch, which is compared
        // with oldProxy.
        boolean proxyEnabled = isProxyConfigured();
        // Restarts only if either value differs, after storing both new values.
        if (old != hasSwitch || proxyEnabled != oldProxy) {
            setProxy(hasSwitch);
            setProxyConfig(oldProxy);
            this.restartSocketPush();
        }
    }

    /**
     * 判断线程是否运行
     * @return boolean
     */
    public boolean isTaskRunning() {
        // Reports false when no runner exists.
        if (runner != null) {
            return runner.isRunning();
        }
        return false;
    }

    /**
     * Get Connection State
     *
     * @return int
     */
    public int getConnectionState() {
        // Returns 0 if the loop is not running, 1 if it is running in data state, and 2 if it is
        // running in any other state.
        if (runner != null && runner.isRunning()) {
            Logger.logDebug("getConnectionState: TaskRunner != null");
            if (state.matches(dataState)) {// 有数据
                Logger.logDebug("getConnectionState: DataState, return 1");
                return 1;
            } else {
                Logger.logDebug("getConnectionState: not in DataState, return 2");
                return 2;
            }
        } else {
            Logger.logDebug("getConnectionState: TaskRunner == null, return 0");
            return 0;
        }
    }

    /**
     * Hands the packet to whichever service is present; with neither, nothing is done.
     */
    public void dispatchSwitchResponse(PushMsgPacket response) {
        if (pushService != null) {
            pushService.onPushMessage(response);
        } else if (sinaPushService != null) {
            sinaPushService.handlePushMessage(response);
        }
    }

    /**
     * Same routing as dispatchSwitchResponse, for the other packet type.
     */
    public void dispatchCallbackResponse(WesyncMsgPacket response) {
        if (pushService != null) {
            pushService.onWesyncPacket(response);
        } else if (sinaPushService != null) {
            sinaPushService.handleWesyncPacket(response);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Reads the network again after a connectivity change. */
    public void notifyConnection() {
        // Re-initialises the channel helper with the application context.
        ChannelStateHelper.init(context);
    }

    /**
     * if the aid changed, broadcast it or register the GDID again
     *
     * @param response AuthPacket
     * @return int the state code
     */
    public int handleRegisterResponse(AuthPacket response) {
        int result = response.getResult();

        // Recorded before branching, so failed results are kept in the statistics too.
        pushStatus.setConnectResultCode(result);
        int resultCode = 0;
        // Result 0 means success; any other value sends the machine offline.
        if (result == 0) {
            String aid = response.getAid();

            /**设备uid高码出来用aid*/
            if (PushUtils.isUidInRange(context)) {
                // On this path only the aid is tracked, and the app is told only when the aid is
                // new or differs.
                if (isAidChanged(aid)) {
                    settings.setAid(aid);

                    BindMessage bindMessage = new BindMessage(aid);
                    bindMessage.setAppId(settings.getAppId());

                    Logger.logDebug("ServiceReceiver GET_AID: " + settings.getAid());

                    // The broadcast carries the stored aid, which was just set to the new value.
                    Intent broadIntent = new Intent();
                    broadIntent.setPackage(context.getPackageName());
                    broadIntent.putExtra("action", 10006);
                    broadIntent.putExtra("KEY_MSG_SAE_DATA", settings.getAid());
                    broadIntent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
                    context.sendBroadcast(broadIntent);
                }
            } else {
                /**设备uid低码处理*/
                String oaid = settings.getAid();
                // The old aid read just above and the old gdid read here are taken before setAid
                // overwrites them, so GdidRegister receives the previous values.
                String ogdid = settings.getGdid();
                Logger.logInfo("oaid = " + oaid + ",ogdid = " + ogdid);

                long currentTime = System.currentTimeMillis();
                // Re-registers when the gdid or aid changed, registration never completed, or it
                // is older than a day; for example, 25 hours is 90000000 ms, which exceeds
                // 86400000, so even an unchanged aid re-registers.
                if (isGdidChanged(aid) || !settings.isGdidRegistered()
                        || currentTime - settings.getGdidRegisterTime() > 24 * 60 * 60 * 1000) {
                    /**保存当前aid*/
                    settings.setAid(aid);
                    Logger.logInfo("gdid has changed~" + settings.getGdid());

                    /**去注册gdid*/
                    GdidRegister register = new GdidRegister(context, aid, settings.getChannelId(), oaid, ogdid);
                    // Registration is started in the background here; its result is not awaited.
                    register.start();

                } else {
                    // Nothing changed, so the current gdid is broadcast to the app instead.
                    AppInfoMessage appInfoMessage = new AppInfoMessage();
                    appInfoMessage.setAppId(settings.getAppId());
                    appInfoMessage.setGdid(settings.getGdid());

                    Intent broadcast = new Intent("com.sina.push.msg.broadcast." + settings.getAppId());
                    broadcast.setPackage(context.getPackageName());
                    broadcast.putExtra("action", 10003);
                    broadcast.putExtra("KEY_MSG_GDID", appInfoMessage.toBundle());
                    context.sendBroadcast(broadcast);
                    Logger.logInfo("gdid has not changed~" + settings.getGdid());
                }
            }

            // The gateway address is saved before moving to the registered state, whose run can
            // then use it.
            this.setToken(response.getGatewayIp());
            this.setMode(response.getGatewayPort());
            this.state = this.registeredState;// 设置状态
        } else {
            // On failure, result 17 is passed through and any other non-zero result becomes 33; a
            // successful result returns 0.
            this.state = this.offlineState;
            switch (result) {
                case 17:
                    resultCode = 17;
                    break;
                default:
                    resultCode = 33;
            }
        }
        return resultCode;
    }

    /**
     * An empty stored aid counts as changed; when the aid is unchanged, the same value is written
     * back.
     */
    private boolean isAidChanged(String aid) {
        if (TextUtils.isEmpty(settings.getAid())) {
            Logger.logInfo("Aid is empty, need Transfer");
            return true;
        }
        if (!settings.getAid().equals(aid)) {
            Logger.logInfo("aid is update, need Transfer");
            return true;
        }
        settings.setAid(aid);
        return false;
    }

    /**
     * Reports a change when the stored gdid is empty or the incoming aid differs from the stored
     * aid.
     */
    private boolean isGdidChanged(String aid) {
        if (TextUtils.isEmpty(settings.getGdid())) {
            Logger.logInfo("Gdid is empty, need Register");
            return true;
        }
        if (!aid.equals(settings.getAid())) {
            Logger.logInfo("aid is update, need Register");
            return true;
        }
        settings.setAid(aid);
        return false;
    }

    /**
     * 插入点击反馈
     */
    public void insertClickFeedBack(ClickFeedBackMessage response) {
        // Outside data state the feedback is dropped without being stored or queued.
        if (state.matches(dataState)) {// 判断状态机的状态
            Logger.logVerbose("PushTask.DataState.insertClickFeedBack");
            if (!clickFeedBackMessages.containsKey(response.getMessageId())) {// 添加反馈信息
                clickFeedBackMessages.put(response.getMessageId(), response);
            }

            // A packet is queued for every call, even when the id was already in the map.
            ClickFeedBackPacket feedbackPacket = new ClickFeedBackPacket();// 生成反馈信息
            feedbackPacket.setClickFeedBackMessage(response);//赋值
            if (messageSender != null)
                messageSender.enqueue(feedbackPacket);//反馈数据包入队
        }
    }

    /**
     * Does nothing outside data state.
     */
    public void insertHeartBeat() {
        if (state.matches(dataState)) {// 心跳数据包
            Logger.logDebug("PushTask.DataState.insertHeartBeat");
            // The app id is parsed as an int, so a non-numeric id throws NumberFormatException out
            // of this method.
            lastHeartBeat = new HeartBeatMessage(
                    settings.getAid(),
                    Integer.parseInt(settings.getAppId()));
            HeartBeatPacket heartbeatPacket = new HeartBeatPacket();
            heartbeatPacket.setHeartBeatMessage(lastHeartBeat);
            if (messageSender != null)
                messageSender.enqueue(heartbeatPacket);
        }
    }

    public void dealHeartBeatResponse(com.sina.push.response.HeartBeatPacket response) {
        // Cancelled first, so the pending 15-second task cannot close a connection that just
        // answered.
        this.cancelHeartBeatTimeout();// 取消超时任务
        this.pushStatus.addRevHbTime();// 维护推送状态
        this.setLastHeartBeatTime(SystemClock.elapsedRealtime());// 确定最新心跳时间

        // In inactive mode the interval is not updated and alarm 2 is removed instead.
        if (!settings.shouldTriggerInactive()) {
            long customInterval = settings.getCustomHeartbeatInterval();
            long serverInterval;
            // A custom value of -1 means none, so the server value in seconds is used; for
            // example, 270 becomes 270000 ms.
            if (customInterval == -1L) {
                serverInterval = response.getHeartBeatTime() * 1000;
            } else {
                serverInterval = customInterval;
            }

            Logger.logDebug("BatteryOpt: dealHeartBeat: customInterval = "
                    + customInterval + ", server interval = " + serverInterval);
            // The alarm is re-armed only when the interval changes; the first fire comes one
            // interval from now, then it repeats at that period.
            if (heartBeatInterval != serverInterval) {
                Logger.logDebug("previous=" + heartBeatInterval + ",server set HB inteval= "
                        + serverInterval);
                heartBeatInterval = serverInterval;
                alarmScheduler.cancelAlarm(2);// cancel mode 2
                long curTime = SystemClock.elapsedRealtime();
                curTime += heartBeatInterval;
                alarmScheduler.setAlarm(2, heartBeatInterval, curTime);// set mode 2 and restart
            }
        } else {
            Logger.logDebug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            if (alarmScheduler.containsAlarm(2)) {
                alarmScheduler.cancelAlarm(2);
            }
        }
        settings.setLastActive(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
        // Wall-clock duration since the last data; a value between 269 s and 1 h is only logged.
        long dataDuration = getLastDataTime();
        long duration = System.currentTimeMillis() - dataDuration;
        if (duration > 269000 && duration < 3600000) {
            //表示当前连接状态有效状态
            Logger.logInfo("socket keep online, duration= " + duration + "ms");
        }
    }

    /**
     * server发送心跳请求 Ack
     */
    public void dealHeartBeatAck(ReverseHeartBeatPacket response) {
        // Answers the server's heartbeat request with a smart heartbeat, and always re-arms alarm
        // 3 one interval from now, while the reply handlers re-arm only when the interval changes.
        if (!settings.shouldTriggerInactive()) {
            insertSmartHeartBeat();// 重新发送心跳
            alarmScheduler.cancelAlarm(3);
            long curTime = SystemClock.elapsedRealtime();
            curTime += heartBeatInterval;
            alarmScheduler.setAlarm(3, heartBeatInterval, curTime);
        } else {
            Logger.logDebug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            if (alarmScheduler.containsAlarm(3)) {
                alarmScheduler.cancelAlarm(3);
            }
        }
        settings.setLastActive(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
    }

    /**
     * Server Response
     *
     * @param response SmartHeartBeatPacket
     */
    public void dealSmartHeartBeatResponse(com.sina.push.response.SmartHeartBeatPacket response) {
        // Same flow as dealHeartBeatResponse, but it uses alarm 3, the smart-heartbeat alarm.
        this.cancelHeartBeatTimeout();// 超时控制
        this.pushStatus.addRevHbTime();
        this.setLastHeartBeatTime(SystemClock.elapsedRealtime());// 当前时间设置为最新心跳目标
        if (!settings.shouldTriggerInactive()) {
            long customInterval = settings.getCustomHeartbeatInterval();
            long serverInterval;
            long interval = response.getInterval();// 服务端下发的心跳间隔
            // The interval arrives in seconds and is scaled to milliseconds unless a custom value
            // other than -1 is set.
            if (customInterval == -1L) {
                serverInterval = interval * 1000;
            } else {
                serverInterval = customInterval;
            }

            Logger.logDebug("BatteryOpt: dealSmartHeartBeat: customInterval = "
                    + customInterval + ", server interval = " + serverInterval);

            if (this.heartBeatInterval != serverInterval) {
                Logger.logDebug("previous=" + this.heartBeatInterval + ",server set HB inteval= "
                        + serverInterval);
                this.heartBeatInterval = serverInterval;
                // Cancelled before setting, so only one alarm 3 stays scheduled.
                alarmScheduler.cancelAlarm(3);//取消可能存在的重复心跳
                long curTime = SystemClock.elapsedRealtime();
                curTime += heartBeatInterval;
                alarmScheduler.setAlarm(3, heartBeatInterval, curTime);
            }
        } else {
            Logger.logDebug("BatteryOpt: trigger inactive operation when dealHeatBeat");
            if (alarmScheduler.containsAlarm(3)) {
                alarmScheduler.cancelAlarm(3);
            }
        }
        settings.setLastActive(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
    }

    /**
     * Start TimeOut Timer(15 seconds) when Send HeartBeat
     */
    private void startHeartBeatTimeout() {
        Logger.logVerbose("HeartBeat gettimeOutTimer");
        try {
            // The old timer is cancelled, and the new one is created before scheduling, because a
            // cancelled Timer cannot schedule again.
            timeoutTimer.cancel();

            timeoutTimer = new Timer();
            // The task keeps the connection in use at scheduling time, so a later setConnection
            // does not change which socket it closes.
            timeoutTimer.schedule(new HeartBeatTimeoutTask(connection), 15000);
        } catch (Exception ex1) {
            Logger.logCritical(ex1.getMessage());
        }
    }

    public void sendUploadMessage(Packet packet) {

        // Outside data state nothing is sent and no timestamps are updated.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        if (packet != null) {
            try {
                // Written directly to the socket, bypassing the send handler's queue.
                connection.sendMessage(packet);
                Logger.logDebug("SocketPushTask.DataState.sendUploadMessage");
            } catch (IOException e) {
                Logger.logCritical("sendBusinessUploadMessage failed:" + e.getMessage());

                // A failure is recorded and the exception is broadcast to the app; the early
                // return below skips the activity stamps.
                pushStatus.setErrType(ConnectionStats.TYPE_CHECK);
                pushStatus.setErrorMsg("Upload IOException : " + e.getMessage());
                statusReporter.enqueueRecord(pushStatus);

                Intent broadIntent = new Intent();
                broadIntent.setPackage(context.getPackageName());
                broadIntent.putExtra("action", 10007);
                broadIntent.putExtra("KEY_MSG_WESYNC_ERROR", e);
                broadIntent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
                context.sendBroadcast(broadIntent);
                return;
            }
        }
        // Also reached when the packet is null.
        settings.setLastActive(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
    }


    /**
     * send Business Upload Message
     * @param packet Packet
     */
    public void sendUploadBusinessMessage(Packet packet) {

        // Same guard and direct write as sendUploadMessage.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        if (packet != null) {
            try {
                connection.sendMessage(packet);
                Logger.logDebug("SocketPushTask.DataState.sendUploadBusinessMessage");
            } catch (IOException e) {
                Logger.logCritical("sendBusinessUploadMessage failed:" + e.getMessage());

                // Unlike sendUploadMessage, there is no return after this broadcast, so the
                // activity stamps below are updated even after a failure.
                pushStatus.setErrType(ConnectionStats.TYPE_CHECK);
                pushStatus.setErrorMsg("Business Upload IOException : " + e.getMessage());
                statusReporter.enqueueRecord(pushStatus);

                Intent broadIntent = new Intent();
                broadIntent.setPackage(context.getPackageName());
                broadIntent.putExtra("action", 10010);
                broadIntent.putExtra("KEY_MSG_UPLOAD_BUSINESS_ERROR", e);
                broadIntent.setAction("com.sina.push.msg.broadcast." + settings.getAppId());
                context.sendBroadcast(broadIntent);
            }
        }
        settings.setLastActive(System.currentTimeMillis());
        settings.setPushLastActive(System.currentTimeMillis());
    }

    /**
     * send Heart Beat Message
     */
    public void sendHeartBeatMessage(Packet packet) {

        // Does nothing outside data state, and no heartbeat is counted.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        // Counted and written before the null check, so a null packet still counts as a sent
        // heartbeat.
        this.pushStatus.addSendHbTime();
        this.pushStatus.setServerBeKilled(true);
        statusReporter.enqueueWrite(this.pushStatus);

        if (packet != null) {
            try {
                // Armed before the write, so the 15-second window also covers the write itself.
                this.startHeartBeatTimeout();// 因为会直接发包出去，这里开启15s超时任务
                connection.sendMessage(packet);
                afterHeartBeatSent();
            } catch (IOException e) {
                // On a write failure the timer is cancelled, the error is recorded, the socket is
                // closed and the state is set offline directly, so the runner's next pass runs the
                // offline state.
                Logger.logCriticalWithThrowable(
                        "PushTask.DataState.sendHeartBeat IOException", e);
                this.cancelHeartBeatTimeout();
                this.pushStatus.setErrType(ConnectionStats.TYPE_HEARTBEAT);
                this.pushStatus.markDataEnd();
                this.pushStatus.setErrorMsg("IOException : " + e.getMessage());
                statusReporter.enqueueRecord(this.pushStatus);
                connection.shutDownConnection();
                state = this.offlineState;
            } catch (NumberFormatException e) {
                Logger.logDebug("PushTask.DataState.sendHeartBeat NumberFormatException");
                this.cancelHeartBeatTimeout();
                this.pushStatus.setErrType(ConnectionStats.TYPE_HEARTBEAT);
                this.pushStatus.markDataEnd();
                this.pushStatus.setErrorMsg("NumberFormatException: " + e.getMessage());
                statusReporter.enqueueRecord(this.pushStatus);
                connection.shutDownConnection();
                state = this.offlineState;
            }
        }
    }

    /**
     * 发送点击反馈
     * @param packet Packet
     */
    public void sendClickFeedBack(Packet packet) {

        // Outside data state the packet is not sent.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        try {
            if (state.matches(dataState)) {
                Logger.logVerbose("PushTask.DataState.sendClickFeedBack");
                connection.sendMessage(packet);// 直接发送消息
            }
        } catch (IOException e) {
            // A write failure is only printed; the state and connection stay as they are, unlike
            // the heartbeat path.
            e.printStackTrace();
        }
    }

    /**
     * send Delete FeedBack
     * @param packet Packet
     */
    public void sendDeleteFeedBack(Packet packet) {

        // Same pattern as sendClickFeedBack: guarded, written directly, and a failure is only
        // printed.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        try {
            if (state.matches(dataState)) {
                Logger.logVerbose("PushTask.DataState.sendDeleteFeedBack");
                connection.sendMessage(packet);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * send FeedBack
     * @param packet Packet
     */
    public void sendFeedBack(Packet packet) {

        // Same pattern again, for general feedback packets.
        if (!state.matches(dataState)) {
            Logger.logWarn("MPS not ready! cannot send messages!");
            return;
        }

        try {
            if (state.matches(dataState)) {
                Logger.logVerbose("PushTask.DataState.sendFeedBack");
                connection.sendMessage(packet);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel Push Timeout Timer
     */
    public void cancelHeartBeatTimeout() {
        // Cancels the whole Timer; startHeartBeatTimeout makes a new one before the next schedule.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Return if the heartbeat is timeout when it sends heartbeat message
     */
    private class HeartBeatTimeoutTask extends TimerTask {

        /**
         * The connection captured when the timeout was scheduled.
         */
        private SocketManager connection;

        public HeartBeatTimeoutTask(SocketManager connection) {
            this.connection = connection;
        }

        /**
         * Runs 15 s after a heartbeat unless cancelled; it marks the timeout in statistics and
         * closes the socket, but does not change the state itself.
         */
        @Override
        public void run() {

            Logger.logDebug("HeartBeat No Response, shut down Connection");

            // With no connection captured, nothing is recorded or closed.
            if (connection != null) {
                pushStatus.setTimeoutTriggerTime(System.currentTimeMillis());//当前心跳超时时间
                pushStatus.setReceiveTimeout(true);
                connection.shutDownConnection();
            }
        }
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public SocketManager getConnection() {
        return connection;
    }

    public void setConnection(SocketManager connection) {
        this.connection = connection;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Exposes the recorder so the state objects can queue statistics.
     */
    public PushLogManager getStatusReporter() {
        return statusReporter;
    }

    /**
     * Returns the field itself, so callers see and change the same map.
     */
    public HashMap<String, ClickFeedBackMessage> getClickFeedBackMessages() {
        return clickFeedBackMessages;
    }

    public ConnectionState getOfflineState() {
        return offlineState;
    }

    public ConnectionState getDataState() {
        return dataState;
    }

    /**
     * Compares the current state with the single data-state instance.
     */
    public boolean isDataState() {
        return state.matches(dataState);
    }

    public PreferenceUtil getSettings() {
        return settings;
    }

    public Context getContext() {
        return this.context;
    }

    public PushAlarmManager getAlarmScheduler() {
        return this.alarmScheduler;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Get HeartBeat Interval
     *
     * @return long
     */
    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }

    
    /**
     * Expects boot-clock milliseconds from SystemClock.elapsedRealtime().
     */
    public void setLastHeartBeatTime(long lastHeartBeatTime) {
        this.lastHeartBeatTime = lastHeartBeatTime;
    }

    /**
     * Get Last HeartBeat Time
     *
     * @return long
     */
    public long getLastHeartBeatTime() {
        return lastHeartBeatTime;
    }

    /**
     * Get MessageDispatcher
     */
    public MessageDispatcher getHost() {
        return host;
    }

    /**
     * Get Last Data Time
     *
     * @return long
     */
    public long getLastDataTime() {
        return lastDataTime;
    }

    /**
     * set Last Data Time
     * @param lastDataTime long
     */
    public void setLastDataTime(long lastDataTime) {
        // Expects wall-clock milliseconds, to match the subtractions in onNetworkOffline and
        // dealHeartBeatResponse.
        this.lastDataTime = lastDataTime;
    }

    public boolean isSwitchingUser() {
        return switchingUser;
    }

    /**
     * Set to true so the next channel broadcast reports SwitchUser instead of openChannel.
     */
    public void setSwitchingUser(boolean switchingUser) {
        this.switchingUser = switchingUser;
    }
    /**
     * Unlike click feedback, a delete feedback is not recorded in any map before it is queued.
     */
    public void insertDeleteFeedBack(DeleteFeedBackMessage response) {
        if (state.matches(dataState)) {
            Logger.logVerbose("PushTask.DataState.insertDeleteFeedBack");
            DeleteFeedBackPacket feedbackPacket = new DeleteFeedBackPacket();
            feedbackPacket.setDeleteFeedBackMessage(response);
            if (messageSender != null)
                messageSender.enqueue(feedbackPacket);
        }
    }

    /**
     * Refreshes the cache from settings; before any task exists it returns the cached value, which
     * starts as false.
     */
    public static boolean isProxy() {// 代理检测
        if (settings != null) {
            proxyEnabled = SocketPushTask.settings.isProxy();
            Logger.logDebug("isProxy = " + proxyEnabled);
        } else {
            Logger.logDebug("SocketPushTask没有被初始化");
        }
        return proxyEnabled;
    }

    /**
     * When settings are null, neither the cache nor the settings change.
     */
    public static void setProxy(boolean isProxy) {
        if (settings != null) {
            SocketPushTask.proxyEnabled = isProxy;
            Logger.logDebug("setProxy = " + SocketPushTask.proxyEnabled);
            settings.setProxy(SocketPushTask.proxyEnabled);
        } else {
            Logger.logDebug("SocketPushTask没有被初始化");
        }
    }

    /**
     * 读取Proxy开关配置
     */
    private boolean isProxyConfigured() {
        // Reads the stored proxy switch, which is separate from the proxy flag that isProxy reads.
        if (settings != null) {
            return settings.isProxyEnabled();
        }
        return false;
    }

    /**
     * Writes the switch that isProxyConfigured reads.
     */
    private void setProxyConfig(boolean isproxy){
        if(settings!=null){
            settings.setProxyEnabled(isproxy);
        }else{
            Logger.logDebug("SocketPushTask未初始化，无法设置Proxy开关");
        }
    }

    /**
     * Does nothing outside data state.
     */
    public void insertSmartHeartBeat() {
        if (state.matches(dataState)) {
            Logger.logDebug("PushTask.DataState.insertSmartHeartBeat");

            // Each smart heartbeat raises the level before the interval is computed; for example,
            // starting at level 0, successive heartbeats send 120, 180, 240 and then 240 seconds.
            if (settings.isDeviceFlag()) {// 设备标记开启时提升心跳级别
                increaseHeartBeatLevel();
            }

            long interval = getSmartHeartBeatInterval();//计算心跳间隔
            Logger.logDebug("smartHB interval = " + interval);
            // The interval is sent in whole seconds, so 180000 ms becomes 180.
            SmartHeartBeatMessage heartbeat = new SmartHeartBeatMessage(settings.getAid(), (int) (interval / 1000));// 上传自己的信息
            SmartHeartBeatPacket heartbeatPacket = new SmartHeartBeatPacket();
            heartbeatPacket.setSmartHeartBeatMessage(heartbeat);// 设置保存，并且生成心跳数据包
            if (messageSender != null)
                messageSender.enqueue(heartbeatPacket);//数据包入队
        }

    }

    /**
     * 计算心跳  heartBeatLevel  heartBeatInterval
     */
    public long getSmartHeartBeatInterval() {
        // With the device flag off, the 3-minute default is used whatever the level.
        if (!settings.isDeviceFlag()) {// 设备标记未开启时使用默认间隔
            return defaultHeartBeatInterval;
        }
        // Levels 0 and 3 both keep this 4-minute value.
        long interval = longHeartBeatInterval;

        if (heartBeatLevel == 1) {
            interval = shortHeartBeatInterval;
        } else if (heartBeatLevel == 2) {
            interval = defaultHeartBeatInterval;
        }
        Logger.logDebug("smart heartbeat interval = " + interval + "ms");
        return interval;
    }

    /**
     * Synchronized so concurrent increments cannot skip the cap at 3.
     */
    public synchronized void increaseHeartBeatLevel() {
        if (heartBeatLevel < 3) {
            heartBeatLevel++;
        }
    }

    /**
     * Never lowers the level below 1, so only resetHeartBeatLevel returns it to 0.
     */
    public synchronized void decreaseHeartBeatLevel() {
        if (heartBeatLevel > 1) {
            heartBeatLevel--;
        }
    }

    /**
     * Sets level 0, which maps to the 4-minute interval when the device flag is on.
     */
    public void resetHeartBeatLevel() {
        heartBeatLevel = 0;
    }

    /**
     * 负责维护推送状态的线程，未建立连接去建立连接，检查连接有效性
     * <p/>
     * SocketPushTask.TaskRunner被SocketPushTask维护
     */
    private class TaskRunner {
        /**
         * Volatile because callers on other threads read it while the loop thread clears it on
         * exit.
         */
        private volatile boolean running = false;
        /**
         * True only while sleepBeforeReconnect is in its wait, so checkSocketPush can tell when to
         * wake it.
         */
        private volatile boolean waitingRetry = false;
        /**
         * Also serves as the monitor for the back-off wait and every notify.
         */
        private Thread thread = null;
        /**
         * Counts back-off rounds; nextRetryDelay uses it to pick the delay, and the loop stops
         * once it reaches 10.
         */
        private long attempts = 0L;
        private SocketPushTask owner;


        /**
         * Constructor
         * @param thread SocketPushTask
         */
        public TaskRunner(SocketPushTask thread) {
            // Keeps the outer task so the loop can run its states and call its methods.
            this.owner = thread;
        }

        /**
         * 开启一个Socket线程
         */
        public void start() {
            // Marked running before the loop is submitted, so the while condition holds on its
            // first check.
            this.running = true;
            // Every new loop begins from the offline state.
            this.owner.state = this.owner.offlineState;
            this.thread = new RunnerThread("SocketPushTask-Runner");
            // The thread object is passed to the pool as a task to run.
            ThreadPoolManager.getInstance().execute(this.thread);
        }

        /**
         * Clears running first so the loop exits after its current pass; the notify cuts short any
         * back-off wait.
         */
        public synchronized void stop() {
            this.running = false;
            if (this.thread != null) {
                if (this.owner != null) {
                    this.owner.onNetworkOffline();
                }

                try {
                    synchronized (this.thread) {
                        this.thread.notify();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.thread = null;
        }

        /**
         * 处于offlineState或registeredState时只唤醒等待中的线程，其他状态下断开连接；
         * 线程为空时重新开启TaskRunner
         */
        public synchronized void restart() {

            // Outside the offline and registered states the connection is dropped and the state
            // set offline, so the loop reconnects on its next pass.
            if (this.thread != null) {
                if (!state.matches(offlineState) && !state.matches(registeredState)) {
                    if (this.owner != null) {
                        this.owner.onNetworkOffline();
                    }
                } else {
                    Logger.logDebug("ConnectionState when restartPush，just interrupt");

                    // In the offline or registered state only a waiting loop is woken; if notify
                    // throws, a new loop is started.
                    try {
                        synchronized (this.thread) {
                            this.thread.notify();// 唤醒等待中的线程
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.start();
                    }
                }
            } else {
                this.start();
            }
        }


        /**
         * 如果线程不空，发送重新连接信号，线程空，则重新开启线程
         * interruptTaskRunner
         */
        public void interrupt() {
            // Wakes the back-off wait with notify, so the wait returns early without an
            // InterruptedException.
            if (this.thread != null) {
                Logger.logDebug("runner != null, do interrupt, attempts = " + this.attempts);
                synchronized (this.thread) {
                    try {
                        this.thread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no thread, the counters are cleared before a new loop is started.
                this.resetStatus();
                this.start();
            }
        }

        /**
         * 返回当前是否在运行状态
         */
        boolean isRunning() {
            // Reflects only the flag, which stays true until the loop's finally block runs.
            return running;
        }

        boolean isWaitingRetry() {
            return waitingRetry;
        }

        public void resetAttempts() {
            this.attempts = 0;
        }

        /**
         * 重置线程状态和重连次数
         */
        private void resetStatus() {
            // Called from the loop's finally block, so every way out of the loop leaves the runner
            // stopped with zero attempts.
            Logger.logDebug("BatteryOpt: resetSocketThreadStatus start!");
            this.running = false;
            this.waitingRetry = false;
            this.attempts = 0;
        }

        /**
         * 下一次重连等待时间计算
         */
        private long nextRetryDelay() {
            // Attempts 0 gives 0–1999 ms, 1–2 give 2000–4999 ms, 3–6 give 120000–149999 ms, and 7
            // or more give 600000–659999 ms; since the loop stops at 10, attempts 9 is the last to
            // wait.
            long delay;
            if (this.attempts == 0L) {
                delay = new Random().nextInt(2000); // 0-2s
            } else if (this.attempts <= 2L) {
                delay = 2000 + new Random().nextInt(3000);// 2s-5s
            } else if (this.attempts <= 6L) {
                delay = 2 * 60 * 1000 + new Random().nextInt(30000);// 2min-2.5min
            } else {
                delay = 10 * 60 * 1000 + new Random().nextInt(60000);// 10min-11min
            }
            Logger.logInfo("socket will retry after " + delay + "ms");
            return delay;
        }

        private class RunnerThread extends Thread {

            /**
             * Only stored; it is not passed on as the thread's name.
             */
            private String threadName;

            public RunnerThread(String name) {
                this.threadName = name;
            }

            @Override
            public void run() {
                try {
                    // Runs until stop() clears the flag or a case returns; codes with no case fall
                    // through and the state runs again at once.
                    while (running) {
                        Logger.logInfo("SocketPushTaskThread mIsRunning" + running);
                        if (owner != null) {
                            int result = owner.getStateCode();// 当前SocketManager的状态
                            Logger.logDebug("SocketPushTaskThread, result = " + result);

                            // Each pass stamps the push activity time.
                            settings.setPushLastActive(System.currentTimeMillis());
                            switch (result) {
                                // Reaching data state resets the attempt count, so later failures
                                // back off from the shortest delay.
                                case 0:
                                    if (state != null) {// socket可用
                                        Logger.logDebug("SocketPushTaskThread status: running. state" + state);
                                        if (state.matches(dataState)) {
                                            Logger.logDebug("SocketPushTaskThread status: running. state is Datastate set attempts=0");
                                            attempts = 0;
                                        }
                                    }
                                    break;
                                case 48:
                                    boolean autoReconnect = settings.isAutoReconnect();
                                    boolean shouldTriggerInactive = settings.shouldTriggerInactive();
                                    // Exits without retrying only when auto-reconnect is off and
                                    // inactive mode is set together.
                                    if (!autoReconnect && shouldTriggerInactive) {
                                        Logger.logInfo("BatteryOpt: isAutoReconnect = false, and trigger inactive operation, break socket loop");
                                        return;
                                    }

                                    Logger.logInfo("attempts ===" + attempts);
                                    // Once attempts reaches 10, the loop ends and the finally
                                    // block resets the count for any later start.
                                    if (attempts >= 10) {// 达到最大重连次数
                                        Logger.logDebug("attempts>=10次 attempts=" + attempts);
                                        return;
                                    } else {
                                        sleepBeforeReconnect();// 进入等待状态，等待一段时间后进行重试
                                        // Records the count after sleepBeforeReconnect has already
                                        // incremented it.
                                        pushStatus.setRetryAttempts(attempts);
                                    }
                                    break;
                                // These codes end the loop.
                                case 33:// 结束线程
                                case 49:
                                case 64:
                                    Logger.logWarn("PushTaskRunner.stop result:" + result);
                                    return;
                                // Reports the attempt count and loops again without waiting.
                                case 1:
                                    Logger.logDebug("因线程中断切换状态");
                                    reportAttempts();
                                    break;
                                case 17:
                                    String aid = settings.getAid();
                                    String gdid = settings.getGdid();
                                    Logger.logInfo("oaid = " + aid + ",ogdid = " + gdid);
                                    // The old aid and gdid are read first, then the stored gdid is
                                    // cleared before a new registration is started with the old
                                    // values; the loop then exits.
                                    settings.setGdid("");

                                    GdidRegister gdRegister = new GdidRegister(context,
                                            settings.getAid(),
                                            settings.getChannelId(),
                                            aid, gdid);
                                    gdRegister.start();
                                    return;

                                // Only logged; the loop then runs the state again.
                                case 80:
                                    Logger.logDebug("数据解析错误状态");
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the loop, and the finally block still runs.
                    Logger.logDebug("PushTaskRunner ex: " + Logger.stackTraceToString(e));
                } finally {
                    Logger.logDebug("resetThreadStatus");
                    // Queues a reset of the statistics and clears the runner flags on every exit.
                    statusReporter.enqueueReset(pushStatus);
                    resetStatus();
                }
            }

            /**
             * Waits out one back-off round, unless a notify ends it early.
             */
            private void sleepBeforeReconnect() {
                try {
                    // The count is reported before waiting, so the host sees the number of rounds
                    // finished so far.
                    reportAttempts();// 上报当前重连次数
                    // Set before the wait so checkSocketPush can see that a retry is pending.
                    waitingRetry = true;
                    if (thread != null) {
                        synchronized (thread) {
                            // Waits on the same monitor that stop, restart and interrupt notify;
                            // if stop() has cleared the thread, there is no wait.
                            thread.wait(nextRetryDelay());
                        }
                    }
                } catch (InterruptedException ex) {
                    Logger.logDebug("SocketPushTaskThread Wake up ");
                } catch (Exception e) {
                    Logger.logDebug("wait exception");
                } finally {
                    // Runs however the wait ended, so each call adds exactly one attempt.
                    waitingRetry = false;
                    attempts++;
                    Logger.logDebug("sleepSometimeToConnect attempts=" + attempts);
                }
            }

            /**
             * Sends the current attempt count to the dispatcher, if there is one.
             */
            private void reportAttempts() {
                if (host != null) {
                    host.sendLongConnectionCheck(attempts);
                }
            }
        }
    }

    /**
     * 心跳发出后的处理，目前为空
     */
    private void afterHeartBeatSent() {
    }
}
