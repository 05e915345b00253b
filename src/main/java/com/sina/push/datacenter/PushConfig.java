/*
 * Holds push-client settings and connection state as plain mutable fields, exposed through getters
 * and setters that store and return values unchanged, with no validation or locking. Numeric
 * fields start at -1 and most strings at null to mean "not set". The ack, sync, read and write
 * timestamps instead start at the moment the object is built. Three static fields hold
 * process-wide flags and a default timeout shared by every instance, and a static helper maps a
 * channel id string to a channel type number.
 */
package com.sina.push.datacenter;

public class PushConfig {
    /**
     * Static, so one value is shared by all PushConfig instances and can be read without creating
     * one; starts false.
     */
    public static boolean testMode = false;
    public static boolean debugEnabled = false;
    /**
     * Neither final nor private, so any caller can change the default for the whole process; the
     * value is in milliseconds (6 × 1000).
     */
    public static long defaultTimeoutMillis = 6000; // 6 sec

    private String appId = null;
    private String appKey = null;
    private String appSecret = null;
    private String pushToken = null;
    private String serverHost = null;
    private String serverPort = null;
    private String serverUrl = null;
    private String channelName = null;
    private String deviceId = null;
    private String packageName = null;
    /**
     * -1 marks "never set"; code reading it through getRetryCount must treat a negative value as
     * unset rather than as a count.
     */
    private int retryCount = -1;
    private int pushMode = -1;
    /**
     * Defaults to true, unlike most boolean flags here, so reconnecting stays on unless a caller
     * turns it off.
     */
    private boolean autoReconnect = true;
    private String uid = null;
    private String ticket = null;
    private String authKey = null;
    private String tokenSecret = null;
    private String cookie = null;
    private String bindAddress = null;
    private int heartbeatInterval = -1;
    private int networkType = -1;
    private int pollInterval = -1;
    /**
     * Starts as an empty string rather than null, so string operations on it do not hit a null
     * before it is ever set.
     */
    private String extra = "";
    private String sessionId = null;
    private boolean enabled = false;
    private int initState = -1;
    private String channelAction = null;
    private long lastConnectTime = -1;
    private int maxRetries = -1;
    private long lastHeartbeat = -1;
    /**
     * Backs two accessor pairs (getLastAliveTime/getAliveTimestamp and their setters), so writing
     * through either setter changes what both getters return.
     */
    private long aliveTimestamp = -1;
    private long lastActive = -1;
    private boolean keepAlive = true;
    private boolean connected = false;
    private int connectMode = -1;
    private long lastMsgTime = -1;
    private boolean proxyEnabled = false;
    private long lastPingTime = -1;
    private boolean ackRequired = true;
    private long nextRetryTime = -1;
    private long lastNetworkChange = -1;
    private boolean autoStart = true;
    private long sessionStartTime = -1;
    /**
     * Initialized per instance at construction, so an elapsed-time check against this field
     * measures from when the config was created, not from the epoch as a -1 or 0 start would.
     */
    private long lastAckTime = System.currentTimeMillis();
    private long lastSyncTime = System.currentTimeMillis();
    private long lastReadTime = System.currentTimeMillis();
    private long lastWriteTime = System.currentTimeMillis();
    private boolean loggingEnabled = false;
    private boolean verbose = false;
    private boolean wifiOnly = false;
    private long sequenceNumber = -1;
    private boolean pushEnabled = false;
    private String locale = null;
    private String userAgent = null;
    private boolean trackEvents = false;
    private boolean strictMode = false;

    /**
     * All defaults come from the field initializers; nothing else is set here.
     */
    public PushConfig() {
    }

    /**
     * Returns -1 until setInitState is called.
     */
    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Compares against the literal first, so a null channelId returns 0 instead of throwing.
     * Example: "1004" gives 0, "1104" gives 1, and any other id such as "2000" also gives 0, so an
     * unknown id cannot be told apart from "1004" by the result.
     */
    public static int channelTypeOf(String channelId) {
        if ("1004".equals(channelId))
            return 0;
        if ("1104".equals(channelId))
            return 1;
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns -1 when no retry count has been stored.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * -1 until a network type is set; callers comparing against real type codes should check for
     * it.
     */
    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    /**
     * -1 until set; a caller using it as a delay must not treat -1 as a valid interval.
     */
    public int getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getBindAddress() {
        return bindAddress;
    }

    public void setBindAddress(String bindAddress) {
        this.bindAddress = bindAddress;
    }

    /**
     * Returns -1 when no interval has been configured.
     */
    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public String getChannelAction() {
        return channelAction;
    }

    public void setChannelAction(String channelAction) {
        this.channelAction = channelAction;
    }

    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    /**
     * Returns -1 when no limit has been stored.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public void setLastHeartbeat(long lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    /**
     * Reads the same field as getAliveTimestamp; the two getters always return the same value.
     */
    public long getLastAliveTime() {
        return aliveTimestamp;
    }

    public void setLastAliveTime(long lastAliveTime) {
        this.aliveTimestamp = lastAliveTime;
    }

    public long getAliveTimestamp() {
        return aliveTimestamp;
    }

    public void setAliveTimestamp(long aliveTimestamp) {
        this.aliveTimestamp = aliveTimestamp;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getLastPingTime() {
        return lastPingTime;
    }

    public void setLastPingTime(long lastPingTime) {
        this.lastPingTime = lastPingTime;
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    /**
     * -1 until a retry time is scheduled, which any "is it time yet" comparison must handle.
     */
    public long getNextRetryTime() {
        return nextRetryTime;
    }

    public void setNextRetryTime(long nextRetryTime) {
        this.nextRetryTime = nextRetryTime;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    /**
     * Returns the object's construction time until setLastSyncTime is called, never -1.
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setLastAckTime(long lastAckTime) {
        this.lastAckTime = lastAckTime;
    }

    /**
     * Like getLastSyncTime, starts at the construction time rather than a sentinel.
     */
    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setLastWriteTime(long lastWriteTime) {
        this.lastWriteTime = lastWriteTime;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public long getLastNetworkChange() {
        return lastNetworkChange;
    }

    public void setLastNetworkChange(long lastNetworkChange) {
        this.lastNetworkChange = lastNetworkChange;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * -1 until a sequence number is assigned.
     */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
