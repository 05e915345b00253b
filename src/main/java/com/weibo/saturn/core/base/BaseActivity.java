/*
 * Base activity that gives each screen its own ApolloCore, keeps routing extras across recreation
 * and reports its lifecycle to the MobclickAgent and FlurryAgent analytics and to the stack
 * statistics. onCreate must run before getApolloCore or getRouteExtras return page data.
 * onSaveInstanceState copies the launch intent's extras into the saved state, so a recreated
 * activity reads the same route values from savedInstanceState. Session params are read from the
 * launch intent's URI query first and its string extras second; getSessionInfo then sets
 * getUicode, getFid and getSourceSight on the same params object.
 */
package com.weibo.saturn.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.weibo.saturn.core.common.params.RequestParams;
import com.weibo.saturn.core.common.statistics.StatisticsInfo;
import com.weibo.saturn.core.common.statistics.basic.StackStatisticsInfo;
import com.weibo.saturn.core.common.statistics.basic.StatisticsHelper;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.Logger;

import org.json.JSONException;

public abstract class BaseActivity extends AppCompatActivity implements ActivityHost, FragmentHost {
    /**
     * Parcelable intent stored under "routeIntent". It comes from saved state or the launch extras
     * and is replaced by onNewIntent.
     */
    private Intent routeIntent;
    private ApolloCore apolloCore;
    /**
     * Holds the saved state after recreation and the launch extras otherwise; it can be null,
     * which getRouteExtras covers.
     */
    private Bundle routeExtras;

    /**
     * Read lazily from the launch intent on the first getStackStatistics call, then cached for the
     * life of the activity.
     */
    private StackStatisticsInfo stackStatistics;

    public Activity getHostActivity() {
        return getBaseActivity();
    }

    //初始化具体的hostACTIVITY
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentActivity(this);
        // Each activity has its own core with itself as host, so the core's context and activity
        // are both this activity.
        apolloCore = new ApolloCore(this, BaseApplication.getContext());
        // Saved state is checked first because onSaveInstanceState writes routeIntent there, and
        // it may be newer than the launch extras.
        if (savedInstanceState != null) {
            routeIntent = savedInstanceState.getParcelable("routeIntent");
        } else {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                routeIntent = extra.getParcelable("routeIntent");
            }
        }
        // On recreation the whole saved bundle serves as the extras. It includes the launch extras
        // copied in onSaveInstanceState, plus the framework's own saved entries.
        if (savedInstanceState != null) {
            routeExtras = savedInstanceState;
        } else {
            routeExtras = getIntent().getExtras();
        }
        initScreenBrightness();

    }

    private void initScreenBrightness() {
        // 0 marks the shared value as not yet captured. A window's default is
        // BRIGHTNESS_OVERRIDE_NONE (-1), so the first activity normally stores -1 and later
        // activities skip this step.
        if (BaseApplication.screenBrightness == 0) {
            BaseApplication.screenBrightness = getWindow().getAttributes().screenBrightness;
        }
    }

    protected Bundle getRouteExtras() {
        // Never returns null; callers get an empty bundle when there were no extras.
        if (routeExtras == null) {
            return new Bundle();
        }
        return routeExtras;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only routeIntent is updated: routeExtras and getIntent() still refer to the original
        // launch intent, so session params keep reading from it.
        Bundle extra = intent.getExtras();
        if (extra != null) {
            routeIntent = extra.getParcelable("routeIntent");
        }
    }

    //放入extras方便之后获取参数
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copying the launch extras lets onCreate treat savedInstanceState as the full set of
        // route extras after recreation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            outState.putAll(bundle);
        }
        if (routeIntent != null) {
            outState.putParcelable("routeIntent", routeIntent);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Watching happens only in debuggable builds; isDebug is false until
        // BaseApplication.onCreate has read the flag.
        if (BaseApplication.isDebug()) {
            BaseApplication.watchActivity(this);
        }

    }

    public <T> T getAppService(Class<T> clazz) {
        // Same rule as ApolloCore: ApolloService.class and its supertypes throw, and unregistered
        // classes give null.
        if (clazz.isAssignableFrom(ApolloService.class)) {
            throw new RuntimeException("无法获取该服务，需要设置 implement ApolloService Class");
        }
        return (T) ServiceManager.getInstance().getService(clazz);
    }

    public ApolloCore getApolloCore() {
        return apolloCore;
    }

    protected void onResume() {
        super.onResume();
        // Refreshed on resume and on activity results, so AppUtils.getCurrentActivity tracks the
        // activity most recently in front.
        AppUtils.setCurrentActivity(this);
        // The app-wide brightness is reapplied to this window on every resume, so one value is
        // shared by all screens.
        getWindow().getAttributes().screenBrightness = BaseApplication.screenBrightness;
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//活动返回
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.setCurrentActivity(this);
    }

    @Override
    public final void handleGlobalThrowable(final Throwable t) {
        // Posted to the UI thread so onGlobalThrowable can touch views whatever thread reported
        // the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGlobalThrowable(t);
            }
        });
    }

    protected void onGlobalThrowable(Throwable t) {

    }

    public void setSystemUiFlags(int status) {

    }

    // ================== PageContext impl start =========================
    @Override
    public Context getSourceContext() {
        return this;
    }

    public void onReady() {

    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public RequestParams getSessionInfo() {
        RequestParams params = readSessionParams();

        // Runs after readSessionParams, so these three setters are the last to write to the
        // returned params.
        params.setUicode(getUicode());
        params.setFid(getFid());
        params.setSourceSight(getSourceSight());
        return params;
    }

    public StackStatisticsInfo getStackStatistics() {
        //init ssi
        if (stackStatistics == null) {
            // Later calls return the cached object even after onNewIntent.
            stackStatistics = StatisticsHelper.readStatisticsInfo(getIntent());
        }

        return stackStatistics;
    }

    @Override
    public StatisticsInfo getStatisticsInfo() {
        return StatisticsHelper.fromPage(this);
    }

    @Override
    public StackStatisticsInfo getStackStatisticsInfo() {
        return StatisticsHelper.stackFromPage(this);
    }

    @Override
    public void startActivity2(Intent intent, Bundle options) {
        // This page's stack statistics are written into the outgoing intent before it is launched.
        StatisticsHelper.putStatisticsInfo(intent, getStackStatisticsInfo());
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
        StatisticsHelper.putStatisticsInfo(intent, getStackStatisticsInfo());
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode) {
        // Passes null options so this path writes the same statistics as the options variant.
        startActivityForResultWithOptions(intent, requestCode, null);
    }
    // =======================  PageContext impl end  ============================


    private RequestParams readSessionParams() {
        RequestParams params = new RequestParams();
        // session_logs is JSON taken from the URI query, or from a string extra when the query
        // lacks it. A JSONException is logged and leaves those fields unmerged.
        String sessionStr = getQueryParam(getIntent(), "session_logs");
        if (TextUtils.isEmpty(sessionStr)) {
            sessionStr = getIntentExtra(getIntent(), "session_logs");// intent里的extra
        }
        if (!TextUtils.isEmpty(sessionStr)) {
            try {
                params.merge(RequestParams.fromJson(sessionStr));
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }

        // uicode and fid are read only from the URI query. source_sight, like session_logs, falls
        // back to a string extra.
        String uicode = getQueryParam(getIntent(), "uicode");
        if (!TextUtils.isEmpty(uicode)) {
            params.setUicode(uicode);
        }

        String fid = getQueryParam(getIntent(), "fid");
        if (!TextUtils.isEmpty(fid)) {
            params.setFid(fid);
        }

        String sourceSight = getQueryParam(getIntent(), "source_sight");
        if (TextUtils.isEmpty(sourceSight)) {
            sourceSight = getIntentExtra(getIntent(), "source_sight");
        }
        if (!TextUtils.isEmpty(sourceSight)) {
            params.setSourceSight(sourceSight);
        }
        return params;
    }

    private String getQueryParam(Intent intent, String key) {
        // Returns null when the intent, its data URI or the key is missing, so callers need only
        // an emptiness check.
        if (intent == null) {
            return null;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return uri.getQueryParameter(key);
    }
//参数只能读取intent的extra域

    private String getIntentExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        // getStringExtra gives null when the key is absent or does not hold a String.
        return intent.getStringExtra(key);
    }

    /**
     * Defaults for subclasses to override: getUicode gives an empty string, the other two give
     * null.
     */
    public String getUicode() {
        return "";
    }

    public String getFid() {
        return null;
    }

    public String getSourceSight() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session follows start and stop, while MobclickAgent follows resume and pause.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
