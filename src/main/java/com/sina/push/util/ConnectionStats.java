/*
 * Records the timeline and outcome of a push connection cycle and turns it into one flat JSON
 * report. The cycle covers DNS, socket, handshake and login phases, heartbeats, retries, and
 * screen, charge and foreground changes. Time fields hold System.currentTimeMillis() stamps, with
 * -1 meaning not recorded, and buildJson derives phase durations only from pairs that are both set
 * and in order. buildJson and reset share a single static lock across all instances. After a
 * report built while the service is not marked killed, per-attempt fields are cleared so the next
 * attempt starts fresh, while device-state stamps carry over.
 */
package com.sina.push.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sina.push.gdid.ChannelStateHelper;

public class ConnectionStats {

    public static int TYPE_CONNECT = 1;
    public static int TYPE_LOGIN = 2;
    public static int TYPE_DATA = 3;
    public static int TYPE_HEARTBEAT = 4;
    public static int TYPE_CHECK = 5;
    public static int TYPE_OTHER = 6;

    private int errType;
    private int orgType;
    private String host = "";
    private String ip = "";
    private String userId = "";
    private String clientName = "";
    private String sessionId;
    private String errorMsg = "N/A";
    private boolean receiveTimeout;
    private boolean serverBeKilled;
    private boolean handlerStopped;
    private boolean ignoringBatteryOptimizations;
    private boolean deviceIdleMode;
    /**
     * -1 marks a timestamp not yet taken; buildJson omits the key, or skips any derived duration,
     * when an endpoint is -1.
     */
    private long connectAttemptTime = -1;
    private long connectStartTime = -1;
    private long connectEndTime = -1;
    private long handlerRetryStartTime = -1;
    private long handlerStopTime = -1;
    private long dataStartTime = -1;
    private long sendStartTime = -1;
    /**
     * dataTime and serviceStartTime start at 0 rather than -1; reset sets dataTime to -1 but
     * leaves serviceStartTime alone, and buildJson always formats serviceStartTime.
     */
    private long dataTime;
    private long serviceStartTime;
    private long timeoutTriggerTime = -1;

    /**
     * -1 means not set; only other values reach the report.
     */
    private int proxyFlag = -1;
    private int encryptMode = -1;
    private long socketStartTime = -1;
    private long socketEndTime = -1;
    private long versionStartTime = -1;
    private long keyStartTime = -1;
    private long dnsStartTime = -1;
    private long dnsEndTime = -1;
    private long msgStartTime = -1;
    private long msgEndTime = -1;

    /**
     * Login-connection counterparts of the socket, version and key stamps, filled by the
     * mark-state methods when they are called with type 2.
     */
    private long loginSocketStartTime = -1;
    private long loginSocketEndTime = -1;
    private long loginVersionTime = -1;
    private long loginKeyTime = -1;
    private long loginStartTime = -1;
    private long loginEndTime = -1;

    /**
     * Snapshots taken by computeConnectFlags when a connect starts; buildJson reports them as they
     * are and does not recompute them.
     */
    private boolean backgroundWhenConnect = false;
    private boolean screenOffWhenConnect = false;

    /**
     * Tri-state: -1 unknown, 0 false, 1 true, so the report can leave out an outcome that was
     * never decided.
     */
    private int connectSuccess = -1;
    private int loginSuccess = -1;
    private int serviceOperator = -1;

    private String pendingInfo = "";
    private String connectingIp = "";
    private String loginIp = "";
    private String localIp = "";

    /**
     * reset puts connectRetryTime back to 0 each cycle but never touches retryAttempts, which
     * keeps its last set value.
     */
    private int connectRetryTime = 0;
    private long retryAttempts = 0;
    private int connectResultCode = -1;
    private int loginResultCode = -1;

    /**
     * Formatted time strings, one per event, emitted as JSON arrays and emptied by reset.
     */
    private ArrayList<String> sendHbTimes = new ArrayList<>();
    private ArrayList<String> revHbTimes = new ArrayList<>();
    private ArrayList<String> checkTimes = new ArrayList<>();

    /**
     * Insertion-ordered, so the report string lists proxy types in the order first seen; a
     * repeated proxy type replaces the address but keeps its position.
     */
    private Map<Integer, String> connectDnsMap = new LinkedHashMap<>();
    private Map<Integer, String> connectIpMap = new LinkedHashMap<>();

    /**
     * Static, so every instance contends on the same lock, and buildJson and reset on separate
     * instances still exclude each other.
     */
    private static Lock statsLock = new ReentrantLock();

    /**
     * Device-state stamps; reset never clears them, so they carry across reports and feed
     * computeConnectFlags.
     */
    private long lastScreenOnTime = -1;
    private long lastScreenOffTime = -1;
    private long lastChargeOnTime = -1;
    private long lastChargeOffTime = -1;
    private long lastToBackgroundTime = -1;
    private long lastToForegroundTime = -1;

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void markServiceStart() {
        this.serviceStartTime = System.currentTimeMillis();
    }

    public void markConnectAttempt() {
        this.connectAttemptTime = System.currentTimeMillis();
    }

    public void markDataEnd() {
        dataTime = System.currentTimeMillis();
    }

    /**
     * Each call appends the current time, so the list grows until reset empties it.
     */
    public void addSendHbTime() {
        sendHbTimes.add(formatTime(System.currentTimeMillis()));
    }

    public void addRevHbTime() {
        revHbTimes.add(formatTime(System.currentTimeMillis()));
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void addCheckTime() {
        checkTimes.add(formatTime(System.currentTimeMillis()));
    }

    /**
     * Also stamps connectStartTime, so it belongs at the moment a connect begins; the two flags
     * compare only the latest recorded transitions.
     */
    public void computeConnectFlags() {
        connectStartTime = System.currentTimeMillis();
        // the app counts as in background / screen off if the last such transition is newer than its opposite
        if (lastToBackgroundTime != -1 && lastToForegroundTime == -1 || (lastToBackgroundTime != -1 && lastToForegroundTime != -1 && lastToBackgroundTime - lastToForegroundTime > 0)) {
            backgroundWhenConnect = true;
        } else {
            backgroundWhenConnect = false;
        }

        // Same rule for the screen: off newer than on, or off seen with no on stamp at all, counts
        // as screen off.
        if (lastScreenOffTime != -1 && lastScreenOnTime == -1 || (lastScreenOffTime != -1 && lastScreenOnTime != -1 && lastScreenOffTime - lastScreenOnTime > 0)) {
            screenOffWhenConnect = true;
        } else {
            screenOffWhenConnect = false;
        }
    }

    public void markConnectEnd() {
        connectEndTime = System.currentTimeMillis();
    }

    public void markDataStart() {
        dataStartTime = System.currentTimeMillis();
    }

    /**
     * Called per proxy type tried; reset empties the map.
     */
    public void putConnectDns(int proxyType, String ip) {
        if (connectDnsMap != null) {
            connectDnsMap.put(proxyType, ip);
        }
    }

    public void setLoginIp(String ip) {
        this.loginIp = ip;
    }

    public void putConnectIp(int proxyType, String ip) {
        if (connectIpMap != null) {
            connectIpMap.put(proxyType, ip);
        }
    }

    /**
     * Builds a history of attempted addresses joined by "| ", so "a" then "b" gives "a| b"; reset
     * empties it.
     */
    public void appendConnectingIp(String ip) {
        if (TextUtils.isEmpty(connectingIp)) {
            connectingIp = ip;
        } else {
            connectingIp = connectingIp + "| " + ip;
        }
    }

    public void setLocalIp(String ip) {
        localIp = ip;
    }

    public void setConnectRetryTime(int connectRetryTime) {
        this.connectRetryTime = connectRetryTime;
    }

    public void setConnectResultCode(int connectResultCode) {
        this.connectResultCode = connectResultCode;
    }

    public void setLoginResultCode(int loginResultCode) {
        this.loginResultCode = loginResultCode;
    }

    public void setRetryAttempts(long retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public void setSendStartTime(long sendStartTime) {
        this.sendStartTime = sendStartTime;
    }

    public void setTimeoutTriggerTime(long timeoutTriggerTime) {
        this.timeoutTriggerTime = timeoutTriggerTime;
    }

    public void setReceiveTimeout(boolean receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public boolean isServerBeKilled() {
        return serverBeKilled;
    }

    public void setServerBeKilled(boolean serverBeKilled) {
        this.serverBeKilled = serverBeKilled;
    }

    public void setIgnoringBatteryOptimizations(boolean ignoringBatteryOptimizations) {
        this.ignoringBatteryOptimizations = ignoringBatteryOptimizations;
    }

    public void setHandlerStopped(boolean handlerStopped) {
        this.handlerStopped = handlerStopped;
    }

    /**
     * Stored as 1 or 0 so that -1 can still mean no outcome recorded.
     */
    public void setConnectSuccess(boolean connectSuccess) {
        this.connectSuccess = connectSuccess ? 1 : 0;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess ? 1 : 0;
    }

    /**
     * Type 1 stamps the connect-phase fields and type 2 the login-phase fields; any other type is
     * ignored here and in the three methods below.
     */
    public void markStateSocket(int type) {
        if (type == 1) {
            socketStartTime = System.currentTimeMillis();
        } else if (type == 2) {
            loginSocketStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the socket phase: the reported socket duration runs from markStateSocket to this call,
     * and the version duration starts here.
     */
    public void markStateVersion(int type) {
        if (type == 1) {
            socketEndTime = System.currentTimeMillis();
        } else if (type == 2) {
            loginSocketEndTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the version phase and starts the key phase for the chosen type.
     */
    public void markStateKey(int type) {
        if (type == 1) {
            versionStartTime = System.currentTimeMillis();
        } else if (type == 2) {
            loginVersionTime = System.currentTimeMillis();
        }
    }

    /**
     * Ends the key phase; for type 1 the key duration is this stamp minus the markStateKey stamp.
     */
    public void markStateMsg(int type) {
        if (type == 1) {
            keyStartTime = System.currentTimeMillis();
        } else if (type == 2) {
            loginKeyTime = System.currentTimeMillis();
        }
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setProxyFlag(int proxyFlag) {
        this.proxyFlag = proxyFlag;
    }

    public void markHandlerRetryStart() {
        handlerRetryStartTime = System.currentTimeMillis();
    }

    public void setServiceOperator(int opt) {
        this.serviceOperator = opt;
    }

    public void markHandlerStop() {
        handlerStopTime = System.currentTimeMillis();
    }

    public void markLastScreenOn() {
        lastScreenOnTime = System.currentTimeMillis();
    }

    public void markLastScreenOff() {
        lastScreenOffTime = System.currentTimeMillis();
    }

    public void markLastChargeOn() {
        lastChargeOnTime = System.currentTimeMillis();
    }

    public void markLastChargeOff() {
        lastChargeOffTime = System.currentTimeMillis();
    }

    public void markLastToBackground() {
        lastToBackgroundTime = System.currentTimeMillis();
    }

    public void markLastToForeground() {
        lastToForegroundTime = System.currentTimeMillis();
    }

    public void markLoginStart() {
        loginStartTime = System.currentTimeMillis();
    }

    public void markLoginEnd() {
        loginEndTime = System.currentTimeMillis();
    }

    public void markDnsStart() {
        dnsStartTime = System.currentTimeMillis();
    }

    public void markDnsEnd() {
        dnsEndTime = System.currentTimeMillis();
    }

    public void markMsgStart() {
        msgStartTime = System.currentTimeMillis();
    }

    public void markMsgEnd() {
        msgEndTime = System.currentTimeMillis();
    }

    /**
     * Passes the current killed flag, so a report for a killed service keeps the collected data
     * instead of resetting it.
     */
    public JSONObject buildJson(Context context) {
        return buildJson(context, isServerBeKilled());
    }

    /**
     * Reads instance state under statsLock and clears the killed field inside the lock. Only when
     * the serverBeKilled argument is false does it then clear error info and call reset, after the
     * lock is released. The JSON content follows the field, while the reset decision follows the
     * argument.
     */
    public JSONObject buildJson(Context context, boolean serverBeKilled) {
        statsLock.lock();
        JSONObject data = new JSONObject();
        try {
        // Identity values come from PreferenceUtil; putOpt drops any that are null.
        putSafely(data, "aid", PreferenceUtil.getInstance(context).getAid());
        putSafely(data, "gdid", PreferenceUtil.getInstance(context).getGdid());
        putSafely(data, "appid", PreferenceUtil.getInstance(context).getAppId());
        putSafely(data, "uid", PreferenceUtil.getInstance(context).getUid());
        // Fixed string, not read from the build.
        putSafely(data, "sdk_version", "292");
        putSafely(data, "from", PreferenceUtil.getInstance(context).getFrom());
        putSafely(data, "client_ua", PreferenceUtil.getInstance(context).getVersionName());

        // Battery-optimization and device-idle states exist only from API 23, so both keys are
        // absent on older releases; device idle is re-read on every build.
        if (Build.VERSION.SDK_INT >= 23) {
            putSafely(data, "isIgnoringBatteryOptimizations", ignoringBatteryOptimizations);
            deviceIdleMode = PreferenceUtil.getInstance(context).isDeviceIdle();
            putSafely(data, "is_device_idle_mode", deviceIdleMode);
        }

        // A LinkedHashMap prints in the "{1=a, 2=b}" form; the key is emitted only when the map
        // holds entries.
        String connect_dns = "";
        try {
            connect_dns = connectDnsMap.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectDnsMap != null && connectDnsMap.size() != 0 && !TextUtils.isEmpty(connect_dns)) {
            putSafely(data, "connect_DNS", connect_dns);
        }

        String connect_ip = "";
        try {
            connect_ip = connectIpMap.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectIpMap != null && connectIpMap.size() != 0 && !TextUtils.isEmpty(connect_ip)) {
            putSafely(data, "connect_ip", connect_ip);
        }

        // Address fields are left out when null or empty, so an untouched cycle adds none of them.
        if (!TextUtils.isEmpty(connectingIp)) {
            putSafely(data, "connecting_ip", connectingIp);
        }

        if (!TextUtils.isEmpty(loginIp)) {
            putSafely(data, "login_ip", loginIp);
        }

        if (!TextUtils.isEmpty(localIp)) {
            putSafely(data, "local_ip", localIp);
        }

        putSafely(data, "connect_retry_time", connectRetryTime);
        putSafely(data, "retry_attempts", retryAttempts);
        // Emitted unconditionally, so a start time that was never set formats 0.
        putSafely(data, "service_start_time", formatTime(serviceStartTime));

        if (connectStartTime != -1) {
            putSafely(data, "connect_start_time", formatTime(connectStartTime));
        }
        if (dataStartTime != -1) {
            putSafely(data, "data_start_time", formatTime(dataStartTime));
        }
        // Network type is read from ChannelStateHelper's static state at build time, not captured
        // at connect time.
        putSafely(data, "network_type", ChannelStateHelper.networkType.toString());

        putSafely(data, "error_msg", errorMsg);

        if (sendStartTime != -1) {
            putSafely(data, "send_start_time", formatTime(sendStartTime));
        }

        putSafely(data, "err_type", errType);
        // error_time is the moment the report is built, not when the error was set.
        putSafely(data, "error_time", formatTime(System.currentTimeMillis()));
        putSafely(data, "org_type", orgType);

        // The trigger time is emitted only alongside the timeout flag.
        if (receiveTimeout) {
            putSafely(data, "is_receive_timeout", receiveTimeout);
            putSafely(data, "timeout_trigger_time", formatTime(timeoutTriggerTime));
        }

        // Both handler stamps are reported only while handlerStopped is set.
        if (handlerStopped) {
            putSafely(data, "is_handler_stop", handlerStopped);
            putSafely(data, "handler_retry_start_time", formatTime(handlerRetryStartTime));
            putSafely(data, "handler_stop_time", formatTime(handlerStopTime));
        }

        // Each duration is emitted only when both stamps are set and the end is strictly later.
        // For example, start 1000 and end 1350 give connect_duration 350; zero or negative spans
        // are dropped.
        if (connectEndTime - connectStartTime > 0 && connectEndTime != -1 && connectStartTime != -1) {
            putSafely(data, "connect_duration", connectEndTime - connectStartTime);
        }

        // login_duration runs from the end of the connect to the start of data.
        if (dataStartTime - connectEndTime > 0 && dataStartTime != -1 && connectEndTime != -1) {
            putSafely(data, "login_duration", dataStartTime - connectEndTime);
        }
        // An unset dataTime (0 initially, -1 after reset) always fails the positive-span test
        // against a real start stamp.
        if (dataTime - dataStartTime > 0 && dataTime != -1 && dataStartTime != -1) {
            putSafely(data, "data_duration", dataTime - dataStartTime);
        }

        if (encryptMode != -1) {
            putSafely(data, "encrypt_mode", encryptMode);
        }

        if (proxyFlag != -1) {
            putSafely(data, "is_proxy", proxyFlag);
        }

        // The connect phases chain: socket, version and key durations are each the gap between
        // consecutive mark-state stamps, so one skipped mark drops both durations around it.
        if (socketEndTime - socketStartTime > 0 && socketStartTime != -1 && socketEndTime != -1) {
            putSafely(data, "connect_state_socket_duration", socketEndTime - socketStartTime);
        }

        if (versionStartTime - socketEndTime > 0 && versionStartTime != -1 && socketEndTime != -1) {
            putSafely(data, "connect_state_version_duration", versionStartTime - socketEndTime);
        }

        if (keyStartTime - versionStartTime > 0 && keyStartTime != -1 && versionStartTime != -1) {
            putSafely(data, "connect_state_key_duration", keyStartTime - versionStartTime);
        }

        if (dnsEndTime - dnsStartTime > 0 && dnsEndTime != -1 && dnsStartTime != -1) {
            putSafely(data, "dns_duration", dnsEndTime - dnsStartTime);
        }

        if (msgEndTime - msgStartTime > 0 && msgStartTime != -1 && msgEndTime != -1) {
            putSafely(data, "connect_msg_duration", msgEndTime - msgStartTime);
        }

        // Same chaining for the login connection, using the type 2 stamps.
        if (loginSocketEndTime - loginSocketStartTime > 0 && loginSocketStartTime != -1 && loginSocketEndTime != -1) {
            putSafely(data, "login_state_socket_duration", loginSocketEndTime - loginSocketStartTime);
        }

        if (loginVersionTime - loginSocketEndTime > 0 && loginVersionTime != -1 && loginSocketEndTime != -1) {
            putSafely(data, "login_state_version_duration", loginVersionTime - loginSocketEndTime);
        }

        if (loginKeyTime - loginVersionTime > 0 && loginKeyTime != -1 && loginVersionTime != -1) {
            putSafely(data, "login_state_key_duration", loginKeyTime - loginVersionTime);
        }

        // Uses markLoginStart and markLoginEnd, separate from the mark-state chain.
        if (loginEndTime - loginStartTime > 0 && loginStartTime != -1 && loginEndTime != -1) {
            putSafely(data, "login_msg_duration", loginEndTime - loginStartTime);
        }

        // Outcomes and codes still at -1 were never reported and are left out.
        if (connectSuccess != -1) {
            putSafely(data, "is_connect_success", connectSuccess);
        }

        if (loginSuccess != -1) {
            putSafely(data, "is_login_success", loginSuccess);
        }

        if (serviceOperator != -1) {
            putSafely(data, "service_operator", serviceOperator);
        }

        if (connectResultCode != -1) {
            putSafely(data, "connect_result_code", connectResultCode);
        }

        if (loginResultCode != -1) {
            putSafely(data, "login_result_code", loginResultCode);
        }

        // Always emitted, reflecting the snapshot taken at the last computeConnectFlags.
        putSafely(data, "is_background_when_connect", backgroundWhenConnect);
        putSafely(data, "is_screen_off_when_connect", screenOffWhenConnect);

        if (lastScreenOnTime != -1) {
            putSafely(data, "last_screen_on_time", formatTime(lastScreenOnTime));
        }

        if (lastScreenOffTime != -1) {
            putSafely(data, "last_screen_off_time", formatTime(lastScreenOffTime));

            // Unlike computeConnectFlags, this also needs an on stamp: with off at 9000, on at
            // 4000 and now at 12000, the report gets 3000.
            if (lastScreenOnTime != -1 && lastScreenOffTime - lastScreenOnTime > 0) {
                putSafely(data, "duration_after_screen_off", System.currentTimeMillis() - lastScreenOffTime);
            }
        }
        if (lastChargeOnTime != -1) {
            putSafely(data, "last_charge_on_time", formatTime(lastChargeOnTime));
        }
        if (lastChargeOffTime != -1) {
            putSafely(data, "last_charge_off_time", formatTime(lastChargeOffTime));
        }
        if (lastToBackgroundTime != -1) {
            putSafely(data, "last_to_background_time", formatTime(lastToBackgroundTime));

            // Same rule for background: needs a foreground stamp older than the background one.
            if (lastToForegroundTime != -1 && lastToBackgroundTime - lastToForegroundTime > 0) {
                putSafely(data, "duration_after_to_background", System.currentTimeMillis() - lastToBackgroundTime);
            }
        }

        if (lastToForegroundTime != -1) {
            putSafely(data, "last_to_forth_time", formatTime(lastToForegroundTime));
        }

        // Uses the field, not the argument. server_duration counts from serviceStartTime to now,
        // and data_duration is overwritten with the time from data start to now.
        if (this.serverBeKilled) {
            putSafely(data, "is_server_be_killed", this.serverBeKilled);
            putSafely(data, "server_duration", System.currentTimeMillis() - serviceStartTime);
            if (dataStartTime != -1) {
                putSafely(data, "data_duration", System.currentTimeMillis() - dataStartTime);
            }

        }

        // Lists are copied into arrays in order; an empty list adds no key.
        if (sendHbTimes.size() > 0) {
            JSONArray sendHbTimeArray = new JSONArray();
            for (int i = 0; i < sendHbTimes.size(); i++) {
                sendHbTimeArray.put(sendHbTimes.get(i));
            }
            putSafely(data, "send_hb_time_list", sendHbTimeArray);
        }
        if (revHbTimes.size() > 0) {
            JSONArray revHbTimeArray = new JSONArray();
            for (int i = 0; i < revHbTimes.size(); i++) {
                revHbTimeArray.put(revHbTimes.get(i));
            }
            putSafely(data, "rev_hb_time_list", revHbTimeArray);
        }
        if (checkTimes.size() > 0) {
            JSONArray checkTimesArray = new JSONArray();
            for (int i = 0; i < checkTimes.size(); i++) {
                checkTimesArray.put(checkTimes.get(i));
            }
            putSafely(data, "check_time_list", checkTimesArray);
        }
        // Cleared inside the lock so the killed details appear in one report only.
        this.serverBeKilled = false;
        } finally {
            statsLock.unlock();
        }

        // When the argument is true, per-attempt data is kept for a later report. Otherwise error
        // type and message are cleared (the message to "", not its initial "N/A") and reset runs,
        // taking the lock on its own.
        if (!serverBeKilled) {
            this.errType = 0;
            this.errorMsg = "";
            reset();
        }

        return data;
    }

    /**
     * Clears per-attempt stamps, lists, addresses and outcomes under the shared lock; device-state
     * stamps, error info, the killed flag, retryAttempts and serviceStartTime survive.
     */
    public void reset() {
        statsLock.lock();
        sendHbTimes.clear();
        revHbTimes.clear();
        checkTimes.clear();
        pendingInfo = "";
        connectingIp = "";
        loginIp = "";
        localIp = "";
        receiveTimeout = false;
        handlerStopped = false;
        handlerRetryStartTime = -1;
        handlerStopTime = -1;
        connectStartTime = -1;
        connectEndTime = -1;
        dataStartTime = -1;
        dataTime = -1;
        sendStartTime = -1;
        proxyFlag = -1;
        encryptMode = -1;
        socketStartTime = -1;
        socketEndTime = -1;
        versionStartTime = -1;
        keyStartTime = -1;
        dnsStartTime = -1;
        dnsEndTime = -1;
        msgStartTime = -1;
        msgEndTime = -1;
        loginSocketStartTime = -1;
        loginSocketEndTime = -1;
        loginVersionTime = -1;
        loginKeyTime = -1;
        loginStartTime = -1;
        loginEndTime = -1;
        timeoutTriggerTime = -1;
        connectSuccess = -1;
        loginSuccess = -1;
        serviceOperator = -1;
        connectRetryTime = 0;
        connectResultCode = -1;
        loginResultCode = -1;
        connectDnsMap.clear();
        connectIpMap.clear();
        statsLock.unlock();
    }

    /**
     * putOpt skips the put when the value is null; a JSONException, such as one for a non-finite
     * number, is logged and the key left out, so one bad value never aborts the report.
     */
    private void putSafely(JSONObject data, String key, Object value) {
        try {
            data.putOpt(key, value);
        } catch (JSONException e) {
            Log.e("MPSLog", "safePut", e);
        }
    }

    /**
     * Chosen at compile time for String arguments; it behaves the same as the Object overload.
     */
    private void putSafely(JSONObject data, String key, String value) {
        try {
            data.putOpt(key, value);
        } catch (JSONException e) {
            Log.e("MPSLog", "safePut", e);
        }
    }

    /**
     * Millisecond precision, with a colon rather than a dot before the milliseconds; the
     * formatting itself is done by DateFormatUtil.
     */
    private String formatTime(long timeMillis) {
        return DateFormatUtil.formatDate(new Date(timeMillis),
                "yyyy-MM-dd HH:mm:ss:SSS");
    }

}
