/*
 * Keeps the app's request identity values in the "app_config" preferences store. load first writes
 * device and channel values, then reads two stored values through SecretSource into fields. Fixed
 * defaults are written only when their keys are absent, while the wm, from and device values are
 * rewritten on every load. Getters read the store, and getWm and getOldWm also share cached values
 * through CachedIds.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.deviceidjnisdk.DeviceId;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.config.CachedIds;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.config.cfg.ConfigLoader;
import com.weibo.saturn.framework.common.crypto.SecretSource;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.DeviceUtils;
import com.weibo.saturn.framework.utils.NetUtils;
import com.weibo.saturn.core.util.Logger;

public class AppConfig extends BaseConfig implements Loadable {
    /**
     * Both fields are filled by loadKeys, so they stay null until load has run.
     */
    private String appKey;
    private String clientId;

    public AppConfig(ApolloContext core) {
        super(core);
    }

    @Override
    protected SharedPreferences createPrefs() {
        // Takes StorageManager from the system core, not from the core passed in.
        StorageManager storageManager = ApolloApplication.getSysCore().getAppService(StorageManager.class);
        return storageManager.getPreferences("app_config");
    }

    @Override
    public void load() {
        // Device params must be written first, because loadKeys reads the APPKEY and C entries
        // that putIfAbsent seeds on a first run.
        addDeviceParams(core.getApolloCore().context);
        loadKeys();
    }

    private void addDeviceParams(Context context) {
        // putIfAbsent keeps any value already stored under these keys, so these literals only seed
        // an empty store.
        putIfAbsent(Params.C, "2797E795BCBAEC1007608E1D5C0BB3E7");
        putIfAbsent(Params.APPKEY, "DA2105A978036ED60B9FE4DF81EF0CCA");
        putIfAbsent(Params.APP_ID, "YOUR_APP_ID");

        putValue(Params.WM, resolveWm());
        putValue(Params.FROM, resolveFrom());
        // These are overwritten on each load; an empty result leaves the earlier value in place,
        // and a null one throws in putValue.
        putValue(Params.I, DeviceUtils.getUniqueId(context));
        putValue(Params.UA, DeviceUtils.getUserAgent(context));
        // DID and DEVICE_ID store the same value.
        putValue(Params.DID, DeviceId.getDeviceId(context));
        putValue(Params.DEVICE_ID, DeviceId.getDeviceId(context));
        putValue(Params.DEVICE_NAME, DeviceUtils.getDeviceModel());
        putValue(Params.IMEI, DeviceUtils.getDeviceId(context));
    }

    private void loadKeys() {
        SecretSource secretSource = ApolloApplication.getSysCore().getAppService(SecretSource.class);
        // A missing entry passes null to decryptValue.
        appKey = secretSource.decryptValue(getString(Params.APPKEY, null));
        clientId = secretSource.decryptValue(getString(Params.C, null));
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return getString(Params.APP_ID, "YOUR_APP_ID");
    }

    public String getFrom() {
        return getString(Params.FROM, null);
    }

    public String getLv() {
        return getString(Params.L_V, null);
    }

    public String getUa() {
        return getString(Params.UA, "");
    }

    /**
     * An empty cache falls back to the store and caches whatever it finds, even null, so the store
     * is read again on later calls until a non-empty wm is stored.
     */
    public String getWm() {
        String wm = CachedIds.cachedWm;
        if (TextUtils.isEmpty(wm)) {
            wm = getString(Params.WM, null);
            CachedIds.cachedWm = wm;
        }
        return wm;
    }

    public String getClientId() {
        return clientId;
    }

    public String getIdentifier() {
        return getString(Params.I, null);
    }

    public String getAid() {
        return getString(Params.AID, null);
    }

    /**
     * A missing or empty DID is computed afresh on each call and not written back.
     */
    public String getDeviceId() {
        String deviceId = getString(Params.DID, null);
        if (TextUtils.isEmpty(deviceId))
            deviceId = DeviceId.getDeviceId(core.getApolloCore().context);
        return deviceId;
    }

    public String getImei() {
        String imei = getString(Params.IMEI, null);
        if (TextUtils.isEmpty(imei))
            imei = DeviceUtils.getDeviceId(core.getApolloCore().context);
        return imei;
    }

    /**
     * Null or empty input is ignored, so this method never clears a stored aid.
     */
    public void setAid(String aid) {
        if (aid != null && !"".equals(aid)) {
            putString(Params.AID, aid);
        }
    }


    /**
     * Tries the cache, then the "oldwm" entry, then the current wm, seeding the entry from wm only
     * when the key is absent, so oldwm keeps the first wm seen. E.g. cache and entry empty with wm
     * "x": returns "x" and stores it; if wm later becomes "y", a new process still reads "x". A
     * null wm with no entry throws in putValue.
     */
    public String getOldWm() {
        String oldwm = CachedIds.cachedOldWm;
        if (TextUtils.isEmpty(oldwm)) {
            oldwm = getString("oldwm", "");
        }
        if (TextUtils.isEmpty(oldwm)) {
            oldwm = getWm();
            putIfAbsent("oldwm", oldwm);
        }
        // Fills the static cache only while it is empty, so the first resolved value sticks for
        // later calls.
        if (TextUtils.isEmpty(CachedIds.cachedOldWm)) {
            CachedIds.cachedOldWm = oldwm;
        }
        return oldwm;
    }

    public String getNetType() {
        return NetUtils.getNetworkType(core.getApolloCore().context);
    }

    public String getLocale() {
        return "zh_CN";
    }

    public String getExtra() {
        return "";
    }

    /**
     * Preference keys for the values above in the app_config store.
     */
    private static class Params {
        private static final String APPKEY = "appkey";
        private static final String APP_ID = "app_id";
        private static final String C = "c";
        private static final String WM = "wm";
        private static final String I = "i"; // uniqueId
        private static final String UA = "ua";
        private static final String L_V = "l_v";
        private static final String FROM = "from";
        private static final String AID = "aid";
        private static final String DEVICE_ID = "device_id";
        private static final String DID = "did";
        private static final String DEVICE_NAME = "device_name";
        private static final String IMEI = "imei";
    }

    private String readDebugValue(String key) {
        // In ConfigManager type 1 is ProjectConfig, so this needs a ConfigProvider app service
        // that returns a ProjectConfig for 1.
        ProjectConfig config = core.getApolloCore().getAppService(ConfigProvider.class).getConfig(1);
        return config.getString(key, null);
    }

    /**
     * Order: debug value, cfg.json WM, the manifest meta-data "wm", then the fixed fallback when
     * the meta-data or its entry is missing or empty.
     */
    private String resolveWm() {
        String debugWm = readDebugValue("project_wm_debug_value");
        if (!TextUtils.isEmpty(debugWm))
            return debugWm;

        // from config
        String wm = ConfigLoader.getWm(core);
        if (!TextUtils.isEmpty(wm))
            return wm;

        Logger.d("getWMInManifest from cfg failed");

        Bundle metaData = readManifestMetaData();
        if (metaData == null) {
            Logger.d("getWMInManifest from default metaData null");
            return "3333_1001";
        }

        String wmInManifest = metaData.getString("wm");
        if (TextUtils.isEmpty(wmInManifest)) {
            wmInManifest = "3333_1001";
        }
        Logger.d("getWMInManifest from manifest:" + wmInManifest);
        return wmInManifest;
    }

    /**
     * Unlike wm, cfg.json is not consulted; get and toString accept a meta-data value of any type,
     * not only a String.
     */
    private String resolveFrom() {
        String debugFrom = readDebugValue("project_from_debug_value");
        if (!TextUtils.isEmpty(debugFrom))
            return debugFrom;

        Bundle metaData = readManifestMetaData();
        if (metaData == null)
            return "2892095010";

        Object fromInManifest = metaData.get("from");
        if (fromInManifest == null) {
            return "2892095010";
        } else {
            return fromInManifest.toString();
        }
    }

    /**
     * Returns null when the package lookup fails, and metaData is itself null when the manifest
     * declares none; callers then use their fallbacks.
     */
    private Bundle readManifestMetaData() {
        try {
            String packageName = core.getApolloCore().context.getPackageName();
            ApplicationInfo ai = core.getApolloCore().context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return null;
        }
    }
}
