/*
 * Fragment base that mirrors BaseActivity. Each fragment gets its own ApolloCore, collects route
 * extras, reports page timing to the analytics agents, and builds session params and statistics
 * from the hosting activity's intent. routeExtras is filled in two steps, saved state in onCreate
 * and then arguments in onActivityCreated, so arguments win on key clashes and the bundle is
 * complete only after onActivityCreated. Methods that call getActivity() need the fragment to be
 * attached.
 */
package com.weibo.saturn.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;
import com.weibo.saturn.core.common.params.RequestParams;
import com.weibo.saturn.core.common.statistics.StatisticsInfo;
import com.weibo.saturn.core.common.statistics.basic.StackStatisticsInfo;
import com.weibo.saturn.core.common.statistics.basic.StatisticsHelper;
import com.weibo.saturn.core.util.Logger;

import org.json.JSONException;

public class BaseFragment extends Fragment implements PageContext {
    private ApolloCore apolloCore;
    /**
     * Never null; it starts empty and only grows through putAll.
     */
    private Bundle routeExtras=new Bundle();

    private StackStatisticsInfo stackStatistics;

    public Activity getHostActivity() {
        return super.getActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, while the fragment is attached. The core takes getContext() as its
        // context and sets its activity field when that context is an Activity.
        apolloCore = new ApolloCore(this, BaseApplication.getContext());
        if (savedInstanceState != null) {
            routeExtras.putAll(savedInstanceState);
        }

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copied after saved state, so for a key present in both, the argument value overwrites
        // the saved one.
        if (getArguments() != null) {
            routeExtras.putAll(getArguments());
        }
    }

    protected Bundle getRouteExtras(){
        return routeExtras;
    }

    public <T> T getAppService(Class<T> clazz) {
        if (clazz.isAssignableFrom(ApolloService.class)) {
            throw new RuntimeException("无法获取该服务，需要设置 implement ApolloService Class");
        }
        return (T) ServiceManager.getInstance().getService(clazz);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the arguments are saved, so entries added to routeExtras at runtime are not carried
        // across recreation.
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timing is keyed by the simple class name, so two fragments of one class report under the
        // same page name. Flurry sessions are opened and closed on the host activity at each
        // resume and pause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        FlurryAgent.onStartSession(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        FlurryAgent.onEndSession(getActivity());
    }

    public ApolloCore getApolloCore() {
        return apolloCore;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BaseApplication.isDebug()) {
            // Watching happens only in debuggable builds, through BaseApplication.watchFragment.
            BaseApplication.watchFragment( this);
        }
    }

    @Override
    public void handleGlobalThrowable(Throwable t) {

    }

    // ================== impl PageContext  start=============================
    @Override
    public Context getSourceContext() {
        // getContext() returns null while the fragment is detached.
        return getContext();
    }

    public void onReady() {

    }

    public boolean isPageVisible() {
        // Always false in this class; subclasses decide visibility.
        return false;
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
            // Read from the host activity's launch intent on first call and then cached; it throws
            // if the fragment is not attached.
            stackStatistics = StatisticsHelper.readStatisticsInfo(getActivity().getIntent());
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
    public void startActivityForResult2(Intent intent, int requestCode) {
        startActivityForResultWithOptions(intent, requestCode, null);
    }

    @Override
    public void startActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
        StatisticsHelper.putStatisticsInfo(intent, getStackStatisticsInfo());
        // Uses the fragment's own startActivityForResult, so the result is delivered to this
        // fragment.
        super.startActivityForResult(intent, requestCode, options);
    }

    // ================== PageContext  end=============================

    private RequestParams readSessionParams() {
        RequestParams params = new RequestParams();
        // Same order of sources as BaseActivity: the URI query first, then string extras for
        // session_logs and source_sight; uicode and fid come only from the query.
        String sessionStr = getQueryParam(getActivity().getIntent(), "session_logs");

        if (TextUtils.isEmpty(sessionStr)) {
            sessionStr = getIntentExtra(getActivity().getIntent(), "session_logs");
        }
        if (!TextUtils.isEmpty(sessionStr)) {
            try {
                params.merge(RequestParams.fromJson(sessionStr));
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }

        String uicode = getQueryParam(getActivity().getIntent(), "uicode");
        if (!TextUtils.isEmpty(uicode)) {
            params.setUicode(uicode);
        }

        String fid = getQueryParam(getActivity().getIntent(), "fid");
        if (!TextUtils.isEmpty(fid)) {
            params.setFid(fid);
        }

        String sourceSight = getQueryParam(getActivity().getIntent(), "source_sight");
        if (TextUtils.isEmpty(sourceSight)) {
            sourceSight = getIntentExtra(getActivity().getIntent(), "source_sight");
        }
        if (!TextUtils.isEmpty(sourceSight)) {
            params.setSourceSight(sourceSight);
        }

        return params;
    }

    private String getQueryParam(Intent intent, String key) {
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

    private String getIntentExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(key);
    }

    public String getUicode() {
        return "";
    }

    public String getFid() {
        return null;
    }

    public String getSourceSight() {
        return null;
    }



}
