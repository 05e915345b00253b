/*
 * Caches and persists the push client's identity and runtime settings. A lazily created
 * process-wide singleton wraps the application Context, a SharedPrefs store, a PushProviderClient
 * and one PushConfig that holds the values in memory. The constructor calls loadSettings, which
 * fills PushConfig from device helpers and stored keys, and queues background tasks when the gdid
 * or app id is not yet stored. Many getters return the PushConfig slot and read the store only
 * while the slot still holds its unset marker, null or -1. Most setters skip empty or unchanged
 * input and write both the slot and the store, and the network state is kept in a small locked
 * file rather than in preferences.
 */
package com.sina.push.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.datacenter.PushConfig;
import com.sina.push.datacenter.PushProviderClient;
import com.sina.push.datacenter.PushUris;
import com.sina.push.executor.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.UUID;

public final class PreferenceUtil {

    /**
     * Static, so callers can reach it without the instance. It is null until getInstance first
     * runs. The setters for gdid, app id, aid, network type and start anchor copy their values
     * into it.
     */
    public static ConnectionStats eventLogger;
    
    /**
     * Created once under the class lock in getInstance. The Context passed on later calls is
     * ignored.
     */
    private static PreferenceUtil instance;

    SharedPrefs prefs;

    Context context;

    /**
     * Second store, addressed by PushUris. getGdid and getAppId query it when the preference is
     * empty, and setGdid writes the gdid back to it.
     */
    PushProviderClient dataCenter;

    /**
     * In-memory copy of every setting. Its slots are used under names that differ from their
     * content; for example the platform type lives in the retry-count slot and the gsid in the
     * server-host slot. Follow the accessor pairs below to see which slot holds what.
     */
    PushConfig config;
    
    /**
     * Used only for the gsid and aid: plaintext stays in config and ciphertext goes to prefs.
     */
    private DesCipher encryptor;

    private PreferenceUtil(Context ctx) {
        // The long-lived singleton keeps the application context, so it never holds on to a
        // short-lived component.
        if (ctx instanceof Activity || ctx instanceof Service) {
            ctx = ctx.getApplicationContext();
        }
        this.context = ctx;
        eventLogger = new ConnectionStats();
        // This runs after the context is assigned, because isIgnoringBatteryOptimizations reads
        // the context field.
        eventLogger.setIgnoringBatteryOptimizations(isIgnoringBatteryOptimizations());
        prefs = SharedPrefs.getInstance(ctx, "sina_push_pref", 0);
        dataCenter = new PushProviderClient(context);
        config = new PushConfig();
        encryptor = new DesCipher("sina_push_pref"); 
        // loadSettings must run last: it uses prefs, dataCenter, config and encryptor, and it
        // hands this object to background tasks.
        this.loadSettings();
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    /**
     * Refills every config slot, so calling it again discards any in-memory-only values set since
     * the last load. Slots for the can-push value are reset to the unset marker -1 so that the
     * getter reads the store lazily.
     */
    public void loadSettings() {
        
        config.setUid(context.getPackageName());
        config.setTicket(PushUtils.getUserAgent(context));
        config.setAppSecret(PushUtils.getLanguage(context));
        config.setBindAddress(PushUtils.getMacAddress(context));
        config.setCookie(PushUtils.getDeviceIdentifier(context));
        // -1 is the unset marker that getCanPush checks before it reads "key.can_push".
        config.setHeartbeatInterval(-1);
        config.setPackageName(prefs.getString("key.channnelid", ""));
        config.setRetryCount(PushConfig.channelTypeOf(config.getPackageName()));
        // The command log level defaults to 2 when nothing is stored.
        config.setPollInterval(prefs.getInt("key.command.loggable", 2));
        config.setAppKey(prefs.getString("key.from", ""));
        config.setNetworkType(prefs.getInt("key.normal.loggable", 0));
        config.setAutoReconnect(prefs.getBoolean("key.push.enable", true));
        
        // This runs before the app id is loaded further down, so the action may be built from a
        // missing app id. getPushAction rebuilds any action that ends with "null".
        if (GreySwitchUtil.isNewServiceEnabled(context)) {
            config.setAuthKey("sina.push.action.new.service." + config.getChannelName());
        } else {
            config.setAuthKey("sina.push.action.service." + config.getChannelName());
        }
        
        config.setAppId(prefs.getString("key.wm", ""));
        // A decryption failure is only printed, and the slots keep their previous content. getGsid
        // and getAid retry while a slot is null.
        try {
            config.setServerHost(encryptor.decryptString(prefs.getString("key.gsid", "")));
            config.setPushToken(encryptor.decryptString(prefs.getString("key.aid", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setServerPort(prefs.getString("key.gwid", ""));
        
        try {
            // The uid is stored as a long, so a missing value becomes "0" rather than an empty
            // string.
            config.setServerUrl(Long.toString(prefs.getLong("key.uid.new", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Platform type 0 takes the gdid and app id from prefs when they are present. Otherwise it
        // fetches them on the thread pool. The tasks run asynchronously, so the constructor
        // returns before they finish, and getGdid and getAppId fall back to their own lookups in
        // the meantime.
        if (config.getRetryCount() == 0) {
            String spGdid = prefs.getString("key.gdid", "");
            Logger.logDebug("PreferenceUtil init getSPGdid = " + spGdid);
            if (!TextUtils.isEmpty(spGdid)) {
                config.setDeviceId(spGdid);
            } else {
                GdidFetchTask gdidFetchTask = new GdidFetchTask(this);
                ThreadPoolManager.getInstance().execute(gdidFetchTask);
            }
            
            String spAppId = prefs.getString("key.appid", "");
            Logger.logDebug("PreferenceUtil init getSPAppId = " + spAppId);
            if (!TextUtils.isEmpty(spAppId)) {
                config.setChannelName(spAppId);
            } else {
                AdiFetchTask adiFetchTask = new AdiFetchTask(this);
                ThreadPoolManager.getInstance().execute(adiFetchTask);
            }
        } else {
            // Any platform type other than 0 hands both values to a single background task
            // instead.
            AppIdGdidSetTask gdidSetTask = new AppIdGdidSetTask(this);
            ThreadPoolManager.getInstance().execute(gdidSetTask);
        }
        
        config.setSessionId(prefs.getString("key.app.version", ""));
        config.setEnabled(prefs.getBoolean("key.isproxy", false));
        config.setConnected(prefs.getBoolean("key.isproxyenabled", false));
        
        // Alarm wake-up and auto-reconnect both default to true when nothing is stored.
        config.setAckRequired(prefs.getBoolean("key.mps.is.alarm.wake.up", true));
        config.setAutoStart(prefs.getBoolean("key.mps.is.auto.reconnect", true));
        // 获取亮屏不活跃时间，默认值-1
        config.setNextRetryTime(prefs.getLong("key.mps.background.inactive.timeout", -1));
        // 获取自定义心跳间隔，默认值-1
        config.setSessionStartTime(prefs.getLong("key.mps.custom.heartbeat.interval", -1));
    }

    /**
     * Writes without a change check, so every call hits the store.
     */
    public void setPushEnabled(boolean isAutoReconnect) {
        Logger.logVerbose("PreferenceUtil.isPushServiceEnabled=" + isAutoReconnect);
        config.setAutoReconnect(isAutoReconnect);
        prefs.putBoolean("key.push.enable", isAutoReconnect);
    }

    public boolean isPushEnabled() {
        Logger.logVerbose("PreferenceUtil.isPushServiceEnabled=" + config.isAutoReconnect());
        // Returns the stored flag and not the config slot that the log line prints, so the two may
        // differ.
        return prefs.getBoolean("key.push.enable", true);
    }

    public ConnectionStats getEventLogger() {
        return eventLogger;
    }

    /**
     * The lookup runs only while the slot is null. For platform type 0 the order is prefs, then
     * the provider, and a non-empty provider value is copied into prefs. Example: prefs empty,
     * provider returns "abc", so prefs and config both get "abc". Other platform types query the
     * gx URI and never touch prefs. An empty result is cached as well, so later calls skip the
     * query.
     */
    public String getGdid() {
        if (null == config.getDeviceId()) {
            String gdid = "";
            if (config.getRetryCount() == 0) {
                gdid = prefs.getString("key.gdid", "");
                if (TextUtils.isEmpty(gdid)) {
                    gdid = dataCenter.queryValue(PushUris.getGdidUri(context));
                    if (!TextUtils.isEmpty(gdid)) {
                        prefs.putString("key.gdid", gdid);
                    }
                }
            } else {
                gdid = dataCenter.queryValue(PushUris.getGxGdidUri(context));
            }
            config.setDeviceId(gdid);
        }
        return config.getDeviceId();
    }

    public void setGdid(String gdid) {
        // Ignores empty or unchanged input. The value goes to config and eventLogger, to prefs
        // only for type 0, and to the provider under the URI for the current platform type.
        if (!TextUtils.isEmpty(gdid) && !gdid.equals(config.getDeviceId())) {
            config.setDeviceId(gdid);
            eventLogger.setIp(gdid);

            Uri uri = null;
            switch (config.getRetryCount()) {
                case 0:
                    uri = PushUris.getGdidUri(context);
                    prefs.putString("key.gdid", gdid);
                    break;
                case 1:
                    uri = PushUris.getGxGdidUri(context);
                    break;

                default:
                    break;
            }

            dataCenter.updateValue(uri, gdid);
        }
    }

    /**
     * Persists to prefs and eventLogger only; the provider is not updated here.
     */
    public void setAppId(String appid) {
        if (!TextUtils.isEmpty(appid) && !appid.equals(config.getChannelName())) {
            config.setChannelName(appid);
            prefs.putString("key.appid", appid);
            eventLogger.setUserId(appid);
        }
    }

    public String getAppId() {
        if (null == config.getChannelName()) {
            String adi = prefs.getString("key.appid", "");
            if(TextUtils.isEmpty(adi)) {
                // A value found in the provider is cached in config but not written to prefs.
                adi = dataCenter.queryValue(PushUris.getAppidUri(context));
            }
            config.setChannelName(adi);
        }
        return config.getChannelName();
    }

    /**
     * The key name is spelled "channnelid" in every read and write, so keep that spelling.
     */
    public void setChannelId(String channelId) {
        if (!TextUtils.isEmpty(channelId) && !channelId.equals(config.getPackageName())) {
            // The platform type is not re-derived here; getPlatformType derives it only while its
            // slot is -1.
            config.setPackageName(channelId);
            prefs.putString("key.channnelid", channelId);
        }
    }

    public String getChannelId() {
        if (config.getPackageName() == null) {
            config.setPackageName(prefs.getString("key.channnelid", ""));
        }
        return config.getPackageName();
    }

    public void setGsid(String gsid) {
        // config keeps the plaintext gsid. If encryption throws, an empty string is written over
        // the stored value.
        if (!TextUtils.isEmpty(gsid) && !gsid.equals(config.getServerHost())) {
            config.setServerHost(gsid);
            String enGsid = "";
            try {
                enGsid = encryptor.encryptString(gsid);
            } catch (Exception e) {
                Logger.logCritical("encrypt gsid error");
                e.printStackTrace();
            }
            prefs.putString("key.gsid", enGsid);
            // Only whether encryption produced output is logged, never the gsid itself.
            Logger.logInfo("gsid updated, encrypted=" + !TextUtils.isEmpty(enGsid));
        }
    }

    /**
     * The gwid lives in the server-port slot and is read from prefs on first use.
     */
    public String getGwid() {
        if (config.getServerPort() == null) {
            config.setServerPort(prefs.getString("key.gwid", ""));
        }
        return config.getServerPort();
    }

    public void setGwid(String gwid) {
        if (!TextUtils.isEmpty(gwid) && !gwid.equals(config.getServerPort())) {
            config.setServerPort(gwid);
            prefs.putString("key.gwid", gwid);
        }
    }

    /**
     * Decrypts the stored value on first access. A null decrypt result is turned into an empty
     * string, so callers never receive null.
     */
    public String getGsid() {
        if (null == config.getServerHost()) {
            String gsid = "";
            try {
                gsid = encryptor.decryptString(prefs.getString("key.gsid", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.setServerHost(gsid);
        }
        if (config.getServerHost() == null) {
            config.setServerHost("");
        }
        Logger.logInfo("gsid empty=" + TextUtils.isEmpty(config.getServerHost()));
        return config.getServerHost();
    }

    /**
     * uid must parse as a long, because Long.parseLong throws NumberFormatException otherwise.
     */
    public void setUid(String uid) {
        if (!TextUtils.isEmpty(uid) && !uid.equals(config.getServerUrl())) {
            config.setServerUrl(uid);
            prefs.putLong("key.uid.new", Long.parseLong(uid));
        }
    }

    /**
     * An empty slot is refilled from the stored long. Example: nothing stored gives "0", which
     * returns 0. A slot of "12345" returns 12345. A slot that doesn't parse is logged and returns
     * 0.
     */
    public long getUid() {
        try {
            if (TextUtils.isEmpty(config.getServerUrl())) {
                config.setServerUrl(Long.toString(prefs.getLong("key.uid.new", 0)));
            }
            return TextUtils.isEmpty(config.getServerUrl()) ? 0 : Long.parseLong(config.getServerUrl());
        } catch (NumberFormatException e) {
            Logger.logCritical("parse uid error" + e.getMessage());
            return 0;
        }
    }

    /**
     * The package name is cached in the uid slot on first use.
     */
    public String getPackageName() {
        if (null == config.getUid()) {
            config.setUid(context.getPackageName());
        }
        return config.getUid();
    }

    /**
     * The user-agent string from PushUtils is cached in the ticket slot.
     */
    public String getVersionName() {
        if (null == config.getTicket()) {
            config.setTicket(PushUtils.getUserAgent(context));
        }
        return config.getTicket();
    }

    /**
     * Same scheme as setGsid: plaintext goes to config and eventLogger, ciphertext to prefs, and
     * an empty string is stored if encryption throws.
     */
    public void setAid(String aid) {
        if (!TextUtils.isEmpty(aid) && !aid.equals(config.getPushToken())) {
            config.setPushToken(aid);
            eventLogger.setHost(aid);
            String enAid = "";
            try {
                enAid = encryptor.encryptString(aid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            prefs.putString("key.aid", enAid);
        }
    }

    /**
     * Like getGsid: decrypts once while the slot is null and returns an empty string rather than
     * null.
     */
    public String getAid() {
        if (null == config.getPushToken()) {
            try {
                config.setPushToken(encryptor.decryptString(prefs.getString("key.aid", "")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config.getPushToken() == null) {
            config.setPushToken("");
        }
        return config.getPushToken();
    }

    /**
     * The language comes from PushUtils; this getter does not read "key.lang".
     */
    public String getLanguage() {
        if (null == config.getAppSecret()) {
            config.setAppSecret(PushUtils.getLanguage(context));
        }
        return config.getAppSecret();
    }

    /**
     * Writes "key.lang", a key that neither loadSettings nor getLanguage reads.
     */
    public void setLanguage(String language) {
        if (!TextUtils.isEmpty(language) && !language.equals(config.getAppSecret())) {
            config.setAppSecret(language);
            prefs.putString("key.lang", language);
        }
    }

    public void setAppVersion(String appVersion) {
        if (!TextUtils.isEmpty(appVersion) && !appVersion.equals(config.getSessionId())) {
            config.setSessionId(appVersion);
            prefs.putString("key.app.version", appVersion);
        }
    }

    public String getAppVersion() {
        if (config.getSessionId() == null) {
            config.setSessionId(prefs.getString("key.app.version", ""));
        }
        return config.getSessionId();
    }

    public String getDeviceModel() {
        if (null == config.getCookie()) {
            config.setCookie(PushUtils.getDeviceIdentifier(context));
        }
        return config.getCookie();
    }

    /**
     * Unconditional: empty or repeated values are stored too.
     */
    public void setUuid(String aid) {
        config.setChannelAction(aid);
        prefs.putString("key.push.uuid", aid);
    }

    /**
     * Truncates getDeviceId to at most 20 characters. Example: a 32-character id gives its first
     * 20, and a 15-character id is returned whole. A null or empty id, or any exception, yields
     * "".
     */
    public String getShortDeviceId() {
        String deviceId = getDeviceId(context);
        String shortDeviceId = "";
        if (!TextUtils.isEmpty(deviceId)) {

            // 20位的deviceId
            try {
                int length = deviceId.length();
                shortDeviceId = length > 19 ? deviceId.substring(0, 20) : deviceId.substring(0,
                        length);
            } catch (Exception e) {
                Logger.logCritical("getShortDeviceID: " + e.getMessage());
            }
        }
        return shortDeviceId;
    }

    /**
     * The stored gwid wins; otherwise the short device id is saved as the gwid. When that id is
     * empty, setGwid ignores it and "" is returned, so the next call tries again.
     */
    public String getOrCreateDeviceId() {
        String gwid = getGwid();
        if (TextUtils.isEmpty(gwid)) {
            gwid = getShortDeviceId();
            setGwid(gwid);
        }
        return gwid;
    }

    public String getNetworkOperator() {
        if (null == config.getBindAddress()) {
            config.setBindAddress(PushUtils.getMacAddress(context));
        }
        return config.getBindAddress();
    }

    public void setPushAction(String action) {
        if (!TextUtils.isEmpty(action) && !action.equals(config.getAuthKey())) {
            config.setAuthKey(action);
        }
    }

    /**
     * Rebuilds the action when it is missing or ends with "null", for example when it was built
     * before the app id arrived. The grey switch picks which prefix is used.
     */
    public String getPushAction() {
        String action = config.getAuthKey();
        if (action == null || (action != null && action.endsWith("null"))) {
            if (GreySwitchUtil.isNewServiceEnabled(context)) {
                config.setAuthKey("sina.push.action.new.service." + config.getChannelName());
            } else {
                config.setAuthKey("sina.push.action.service." + config.getChannelName());
            }
        }
        return config.getAuthKey();
    }

    /**
     * The boolean is kept as 1 or 0 in the network-type slot and under "key.normal.loggable".
     */
    public void setNormalFlag(boolean isNormalLoggable) {
        Logger.logDebug("Pref setNormalFlag = " + isNormalLoggable);
        if (config.getNetworkType() != (isNormalLoggable ? 1 : 0)) {
            config.setNetworkType(isNormalLoggable ? 1 : 0);
            prefs.putInt("key.normal.loggable", isNormalLoggable ? 1 : 0);
        }
    }

    // 只接受0、1、2三个级别
    public void setCommandLoggable(int level) {
        if ((level == 0 || level == 1 || level == 2) && config.getPollInterval() != level) {
            config.setPollInterval(level);
            prefs.putInt("key.command.loggable", level);
        }
    }

    /**
     * -1 is the unset marker. loadSettings normally fills the slot with the stored level or 2.
     */
    public int getCommandLoggable() {
        if (config.getPollInterval() == -1) {
            config.setPollInterval(prefs.getInt("key.command.loggable", 2));
        }
        return config.getPollInterval();
    }

    public void setWifiMac(String wifiMac) {
        if (!TextUtils.isEmpty(wifiMac) && !wifiMac.equals(config.getAppId())) {
            config.setAppId(wifiMac);
            prefs.putString("key.wm", wifiMac);
        }
    }

    public String getWifiMac() {
        if (null == config.getAppId()) {
            config.setAppId(prefs.getString("key.wm", ""));
        }
        return config.getAppId();
    }

    public void setFrom(String from) {
        if (!TextUtils.isEmpty(from) && !from.equals(config.getAppKey())) {
            config.setAppKey(from);
            prefs.putString("key.from", from);
        }
    }

    public String getFrom() {
        if (null == config.getAppKey()) {
            config.setAppKey(prefs.getString("key.from", ""));
        }
        return config.getAppKey();
    }
    
    /**
     * Stored in the heartbeat-interval slot; -1 there makes getCanPush reread the store.
     */
    public void setCanPush(int canPush) {
        if (config.getHeartbeatInterval() != canPush) {
            config.setHeartbeatInterval(canPush);
            prefs.putInt("key.can_push", canPush);
        }
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public int getCanPush() {
        if (config.getHeartbeatInterval() == -1) {
            config.setHeartbeatInterval(prefs.getInt("key.can_push", 0));
        }
        return config.getHeartbeatInterval(); 
    }

    /**
     * In memory only. After a restart, loadSettings derives the platform type from the channel id
     * again.
     */
    public void setPlatformType(int platformType) {
        if (config.getRetryCount() != platformType) {
            config.setRetryCount(platformType); 
        }
    }
    
    public int getPlatformType() {
        if (config.getRetryCount() == -1) {
            config.setRetryCount(PushConfig.channelTypeOf(config.getPackageName()));
        }
        return config.getRetryCount(); 
    }

    /**
     * 获取SOCKS5认证用户名
     */
    public String getSocks5Username() {
        // Outside the uid check a fixed name is returned. Otherwise a method is called by
        // reflection on a class looked up by name, and any reflection failure is printed and
        // yields null.
        if (!PushUtils.isUid1004(context)) {
            return "test";
        }

        String userName = null;
        try {
            Class mClass = Class.forName("com.sina.weibo.business.UnicomCenter");
            Method method = mClass.getMethod("getSocks5Username");
            userName = (String) method.invoke(mClass);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return userName;
    }

    /**
     * Static, but it calls getInstance, so it may construct the singleton. Outside the uid check
     * it returns the cached device identifier. Otherwise it calls a method found by reflection and
     * returns null if that fails.
     */
    public static String getDeviceId(Context mContext) {
        String deviceId = null;
        if (!PushUtils.isUid1004(mContext)) {
            return getInstance(mContext).getDeviceModel();
        }

        try {
            Class mClass = Class.forName("com.sina.deviceidjnisdk.DeviceId");
            Method method = mClass.getMethod("getDeviceId", Context.class);
            deviceId = (String) method.invoke(mClass, mContext);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Written only on change. Note that isProxy always reloads the slot from prefs.
     */
    public void setProxy(boolean isProxy) {
        if (isProxy != config.isEnabled()) {
            config.setEnabled(isProxy);
            prefs.putBoolean("key.isproxy", isProxy);
        }
    }

    /**
     * Rereads the store on every call and overwrites the slot, so the stored value is always the
     * one returned.
     */
    public boolean isProxy() {
        config.setEnabled(prefs.getBoolean("key.isproxy", false));
        return config.isEnabled();
    }

    public void setProxyEnabled(boolean isProxyEnabled) {
        if (isProxyEnabled != config.isConnected()) {
            config.setConnected(isProxyEnabled);
            prefs.putBoolean("key.isproxyenabled", isProxyEnabled);
        }
    }

    /**
     * Same reload-on-read pattern as isProxy.
     */
    public boolean isProxyEnabled() {
        config.setConnected(prefs.getBoolean("key.isproxyenabled", false));
        return config.isConnected();
    }

    /**
     * Truncates the file and takes an exclusive FileChannel lock, which blocks until any other
     * holder releases it, then writes one byte. write(int) keeps only the low 8 bits, so the state
     * must be between 0 and 255. The lock, channel and stream are closed in finally.
     */
    private void writeFileLock(Context context, int state) {
        FileOutputStream fos = null;
        FileChannel fc = null;
        FileLock l = null;
        try {
            File file = new File(context.getFilesDir() + File.separator + "filelock");
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file, false);
            fc = fos.getChannel();
            l = fc.lock();
            if (l != null) {
                fos.write(state);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (l != null) {
                    l.release();
                }
                if (fc != null) {
                    fc.close();
                }

                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the files directory if it is missing. It returns the first byte, which is 0 to 255,
     * or -1 when the file is absent, empty or unreadable. The read does not take the lock.
     */
    private int readFileLock(Context context) {
        File filesFir = context.getFilesDir();
        if (!filesFir.exists()) {
            filesFir.mkdirs();
        }

        File file = new File(context.getFilesDir() + File.separator + "filelock");
        FileInputStream fis = null;
        int state = -1;
        try {
            fis = new FileInputStream(file);
            state = fis.read();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    /**
     * The ordinal goes to the file rather than to prefs, so any process sharing the app's files
     * directory sees the latest state.
     */
    public void setNetworkType(ChannelStateHelper.NetworkType initState) {
        config.setInitState(initState.ordinal());
        eventLogger.setSessionId(initState.toString());
        writeFileLock(context, initState.ordinal());
    }
    
    public ChannelStateHelper.NetworkType getNetworkType() {
        // Maps the stored byte: 0 gives MOBILE and 1 gives WIFI. -1 (no file) and any other value
        // give UNKNOW.
        int type = readFileLock(context);
        config.setInitState(type);
        switch (config.getInitState()) {
            case 0:
                return ChannelStateHelper.NetworkType.MOBILE;
            case 1:
                return ChannelStateHelper.NetworkType.WIFI;
            case -1:   
            default: 
                return ChannelStateHelper.NetworkType.UNKNOW;
        }
    }

    /**
     * Written here only; no getter in this class reads the flag.
     */
    public void setProtocolVersionFlag(boolean isNewVersion) {
        prefs.putBoolean("key.push.protocol.version", isNewVersion);
    }

    public void setAlreadyInit(int isAlreadyInit) {
        config.setConnectMode(isAlreadyInit);
        prefs.putInt("key.push.already.init", isAlreadyInit);
    }
    
    /**
     * While the slot is -1 the stored value is returned without being cached, so each call reads
     * the store until setAlreadyInit runs. getLastActive, getOrgType, getPushLastActive and
     * getStartAnchor follow the same pattern.
     */
    public int getAlreadyInit() {
        if (config.getConnectMode() == -1) {
           return prefs.getInt("key.push.already.init", 0);
        }
        return config.getConnectMode();
    }

    public String getUuid() {
        if (config.getChannelAction() == null) {
            config.setChannelAction(prefs.getString("key.push.uuid", ""));
        }
        return config.getChannelAction();
    }
    
    /**
     * The duration is written to "key.mps.duration", which this class never reads back.
     */
    public void setDuration(long duration) {
        config.setLastConnectTime(duration);
        prefs.putLong("key.mps.duration", duration);
    }
    
    public void setLastActive(long lastActive) {
        config.setAliveTimestamp(lastActive);
        prefs.putLong("key.mps.last.active", lastActive);
    }
    
    public long getLastActive() {
        if (config.getAliveTimestamp() == -1) {
            return prefs.getLong("key.mps.last.active", 0);
        }
        return config.getAliveTimestamp();
    }
    
    public void setOrgType(int orgType) {
        config.setMaxRetries(orgType);
        prefs.putInt("key.mps.org.type", orgType);
    }
    
    public int getOrgType() {
        if (config.getMaxRetries() == -1) {
            return prefs.getInt("key.mps.org.type", 0);
        }
        return config.getMaxRetries();
    }
    
    public void setPushLastActive(long pushLastActive) {
        config.setLastAliveTime(pushLastActive);
        prefs.putLong("key.push.last.active", pushLastActive);
    }
    
    /**
     * When nothing is stored, the current time is returned. It is not saved, so it changes from
     * call to call.
     */
    public long getPushLastActive() {
        if (config.getLastAliveTime() == -1) {
            return prefs.getLong("key.push.last.active", System.currentTimeMillis());
        }
        return config.getLastAliveTime();
    }

    public void setStartAnchor(long anchor) {
        config.setLastHeartbeat(anchor);
        eventLogger.setServiceStartTime(anchor);
        prefs.putLong("key.push.start.anchor", anchor);
    }
    
    /**
     * Like getPushLastActive, this defaults to the current time when no anchor is stored.
     */
    public long getStartAnchor() {
        if (config.getLastHeartbeat() == -1) {
            return prefs.getLong("key.push.start.anchor", System.currentTimeMillis());
        }
        return config.getLastHeartbeat();
    }
    
    public void setPowerSaveFlag(boolean flag) {
        config.setKeepAlive(flag);
    }
    
    public boolean isPowerSaveFlag() {
        return config.isKeepAlive();
    }

    public void setMpsLastTime(long mpsLastTime) {
        config.setLastMsgTime(mpsLastTime);
    }
    
    public long getMpsLastTime() {
        return config.getLastMsgTime();
    }

    public void setLastConnectTime(long lastConnectTime) {
        config.setLastPingTime(lastConnectTime);
        prefs.putLong("key.mps.last.connect.time", lastConnectTime);
    }

    /**
     * Cached value first. Otherwise the stored time, or the current time when none is stored.
     */
    public long getLastConnectTime() {
        if (config.getLastPingTime() != -1) {
            return config.getLastPingTime();
        }
        return prefs.getLong("key.mps.last.connect.time", System.currentTimeMillis());
    }
    
    /**
     * This query exists only from API 23. Earlier versions, and any Throwable from the service,
     * give false.
     */
    public boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return powerMgr.isIgnoringBatteryOptimizations(context.getPackageName());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same guard as above: false before API 23 or on any error.
     */
    public boolean isDeviceIdle() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return powerMgr.isDeviceIdleMode();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like isProxy, this reloads from prefs on every call.
     */
    public boolean isAlarmWakeUp() {
        config.setAckRequired(prefs.getBoolean("key.mps.is.alarm.wake.up", true));
        return config.isAckRequired();
    }

    public void setAlarmWakeUp(boolean isAlarmWakeUp) {
        config.setAckRequired(isAlarmWakeUp);
        prefs.putBoolean("key.mps.is.alarm.wake.up", isAlarmWakeUp);
    }

    public boolean isAutoReconnect() {
        config.setAutoStart(prefs.getBoolean("key.mps.is.auto.reconnect", true));
        return config.isAutoStart();
    }

    public void setAutoReconnect(boolean isAutoReconnect) {
        config.setAutoStart(isAutoReconnect);
        prefs.putBoolean("key.mps.is.auto.reconnect", isAutoReconnect);
    }
    
    /**
     * -1 means no timeout is configured; with it, shouldTriggerInactive always returns false.
     */
    public long getBackgroundInactiveTimeout() {
        if (config.getNextRetryTime() == -1) {
            // 获取亮屏不活跃时间，默认值-1
            config.setNextRetryTime(prefs.getLong("key.mps.background.inactive.timeout", -1));
        }
        Logger.logDebug("BatteryOpt: getBackgroundInActiveTimeout:" + config.getNextRetryTime());
        return config.getNextRetryTime();
    }

    public void setBackgroundInactiveTimeout(long backgroundInactiveTimeout) {
        Logger.logDebug("BatteryOpt: setBackgroundInActiveTimeout:" + backgroundInactiveTimeout);
        // -1 is never stored. Once a timeout is saved, this setter cannot switch it back off.
        if (backgroundInactiveTimeout != -1 && backgroundInactiveTimeout != config.getNextRetryTime()) {
            config.setNextRetryTime(backgroundInactiveTimeout);
            prefs.putLong("key.mps.background.inactive.timeout", backgroundInactiveTimeout);
        }
    }
    
    /**
     * Kept in the last-network-change slot, with -1 meaning not configured.
     */
    public long getScreenOffInactiveTimeout() {
        if (config.getLastNetworkChange() == -1) {
            config.setLastNetworkChange(prefs.getLong("key.mps.screen.off.inactive.timeout", -1));
        }
        Logger.logDebug("BatteryOpt: getScrrenOffInActiveTimeout:" + config.getLastNetworkChange());
        return config.getLastNetworkChange();
    }

    public void setScreenOffInactiveTimeout(long screenOffInactiveTimeout) {
        Logger.logDebug("BatteryOpt: setScreenOffInActiveTimeout:" + screenOffInactiveTimeout);
        // Same rule as the background timeout: -1 and unchanged values are ignored.
        if (screenOffInactiveTimeout != -1 && screenOffInactiveTimeout != config.getLastNetworkChange()) {
            config.setLastNetworkChange(screenOffInactiveTimeout);
            prefs.putLong("key.mps.screen.off.inactive.timeout", screenOffInactiveTimeout);
        }
    }

    /**
     * -1 means no custom interval has been stored.
     */
    public long getCustomHeartbeatInterval() {
        if (config.getSessionStartTime() == -1) {
            config.setSessionStartTime(prefs.getLong("key.mps.custom.heartbeat.interval", -1));
        }
        return config.getSessionStartTime();
    }

    public void setCustomHeartbeatInterval(long customHeartbeatInterval) {
        if (customHeartbeatInterval != -1 && customHeartbeatInterval != config.getSessionStartTime()) {
            config.setSessionStartTime(customHeartbeatInterval);
            prefs.putLong("key.mps.custom.heartbeat.interval", customHeartbeatInterval);
        }
    }

    /**
     * The heartbeat setters and getters and the device and screen flags below live in memory only
     * and are lost when the process restarts. shouldTriggerInactive reads this slot as the time
     * the screen went off.
     */
    public void setHeartbeatTime(long heartbeatTime) {
        config.setLastSyncTime(heartbeatTime);
    }

    public long getHeartbeatTime() {
        return config.getLastSyncTime();
    }

    public void setHeartbeatCounter(long heartbeatCounter) {
        config.setLastAckTime(heartbeatCounter);
    }


    /**
     * shouldTriggerInactive reads this slot as the time the app went to the background.
     */
    public void setHeartbeatMax(long heartbeatMax) {
        config.setLastReadTime(heartbeatMax);
    }

    public long getHeartbeatMax() {
        return config.getLastReadTime();
    }

    public void setHeartbeatMin(long heartbeatMin) {
        config.setLastWriteTime(heartbeatMin);
    }

    public boolean isDeviceFlag() {
        return config.isLoggingEnabled();
    }

    /**
     * The parameter marks whether the app is in the background. shouldTriggerInactive reads it
     * through isDeviceFlag.
     */
    public void setDeviceFlag(boolean isInBackground) {
        config.setLoggingEnabled(isInBackground);
    }

    public boolean isScreenFlag() {
        return config.isVerbose();
    }

    /**
     * The parameter marks whether the screen is off. shouldTriggerInactive reads it through
     * isScreenFlag.
     */
    public void setScreenFlag(boolean isScreenOff) {
        config.setVerbose(isScreenOff);
    }

    /**
     * Persisted, and mirrored in the wifi-only slot that isGdidRegistered reloads from prefs on
     * each call.
     */
    public void setGdidRegistered(boolean registered) {
        prefs.putBoolean("key.mps.is.gdid.register.success", registered);
        config.setWifiOnly(registered);
    }

    public boolean isGdidRegistered() {
        config.setWifiOnly(prefs.getBoolean("key.mps.is.gdid.register.success", false));
        return config.isWifiOnly();
    }

    /**
     * Returns true when the screen has been off longer than its timeout, or the app has been in
     * the background longer than its timeout. Both comparisons are strict. Example: screen timeout
     * 30000, screen off at 1000 and now 40000 gives 39000 > 30000, so the result is true. If
     * either timeout is -1, the result is false regardless of the flags.
     */
    public boolean shouldTriggerInactive() {
        // 获取灭屏时间
        long screenOffTime = getHeartbeatTime();
        // 检查是否灭屏
        boolean isScreenOff = isScreenFlag();
        // 获取退后台时间
        long toBackgroundTime = getHeartbeatMax();
        // 检查是否退后台
        boolean isInBackground = isDeviceFlag();
        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 获取亮屏不活跃时间和灭屏不活跃时间
        long backgroundInActeTimeout = getBackgroundInactiveTimeout();
        long screenOffInActeTimeout = getScreenOffInactiveTimeout();
        if (backgroundInActeTimeout == -1 || screenOffInActeTimeout == -1) {
            return false;
        }
        Logger.logDebug("BatteryOpt: isTriggerInActive, screen off time = " + screenOffTime + ", screenOffInActiveTimeout = " + screenOffInActeTimeout);
        Logger.logDebug("BatteryOpt: isTriggerInactive, last to back time = " + toBackgroundTime + "current time = " + currentTime
                + ", backgroundTimeout = " + backgroundInActeTimeout);
        if ((isScreenOff && (currentTime - screenOffTime) > screenOffInActeTimeout) || // 灭屏
                (isInBackground && (currentTime - toBackgroundTime) > backgroundInActeTimeout)) { // 不活跃
            Logger.logDebug("BatteryOpt: trigger inactive operation!!!!!!!!!");
            return true;
        }
        return false;
    }

    /**
     * Sets the slot that isSmartHeartbeatEnabled returns. It is not persisted, so it stays false
     * or at its default after a restart.
     */
    public void setPushEnabledFlag(boolean isPushServiceEnabled) {
        config.setPushEnabled(isPushServiceEnabled);
    }

    public boolean isSmartHeartbeatEnabled() {
        Logger.logDebug("PreferenceUtil: isSmartHeartbeatEnable = " + config.isPushEnabled());
        return config.isPushEnabled();
    }
    

    /**
     * 保存推的锁屏方案
     * 
     * @param data
     */
    public void setPushLockScheme(String data) {
        // No null or empty check; the data is cached and stored as given.
        config.setUserAgent(data);
        prefs.putString("key.mps.push.lock.scheme.data", data);
    }

    /**
     * 获取推的锁屏方案
     */
    public String getPushLockScheme() {
        if (config.getUserAgent() == null) {
            config.setUserAgent(prefs.getString("key.mps.push.lock.scheme.data", ""));
        }
        return config.getUserAgent();
    }

    /**
     * With nothing stored, the first call records the current time and persists it. From then on
     * that first query time is reported until setGdidRegisterTime replaces it.
     */
    public long getGdidRegisterTime() {
        if (config.getSequenceNumber() == -1) {
            long time = prefs.getLong("key.gdid.register.success.time", -1);
            // 未存过注册成功时间时，以当前时间为准并保存
            if (time == -1) {
                time = System.currentTimeMillis();
                config.setSequenceNumber(time);
                prefs.putLong("key.gdid.register.success.time", time);
            } else {
                config.setSequenceNumber(time);
            }
        }
        return config.getSequenceNumber();
    }
    
    public void setGdidRegisterTime(long time) {
        config.setSequenceNumber(time);
        prefs.putLong("key.gdid.register.success.time", time);
    }

    /**
     * A random UUID is generated once and persisted. Every later call returns that same id until
     * the preference store is cleared.
     */
    public String getInstallId() {
        if (config.getLocale() == null) {
            String installId = prefs.getString("key.install.id", "");
            if (TextUtils.isEmpty(installId)) {
                installId = UUID.randomUUID().toString();
                config.setLocale(installId);
                prefs.putString("key.install.id", installId);
            } else {
                config.setLocale(installId);
            }
        }
        Logger.logDebug("getInstallId = " + config.getLocale());
        return config.getLocale();
    }

}
