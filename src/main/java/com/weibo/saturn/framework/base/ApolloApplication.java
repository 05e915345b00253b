/*
 * Abstract application base that sets up shared startup behaviour. onCreate runs the base setup,
 * then the subclass hook doInit, then doCommentConfig, and finally registers a ForegroundMonitor.
 * doCommentConfig pauses all downloads, loads recent emotions and logs foreground and background
 * transitions. Subclasses also choose the fragment container activity, while the service registry
 * is fixed to ServiceRegistrar. A static offset lets getCurrentTime return a clock shifted from
 * the device time.
 */
package com.weibo.saturn.framework.base;

import android.app.Activity;

import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.base.ServiceRegistry;
import com.weibo.saturn.core.common.statistics.StatisticsHost;
import com.weibo.saturn.framework.lifecycle.ActivityLifecycleTracker;
import com.weibo.saturn.framework.lifecycle.ForegroundListener;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.downloadimpl.ServiceRegistrar;
import com.weibo.saturn.framework.common.log.EventLogger;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class ApolloApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclass setup runs after the base onCreate and before the shared setup below, so
        // anything doInit prepares is already in place when doCommentConfig runs.
        doInit();
        doCommentConfig();
        new ForegroundMonitor().register(getContext());
    }

    @Override
    public final Class<? extends BaseActivity> getFragmentContainerActivity() {
        return getFragmentLayoutContainerActivity();
    }

    @Override
    protected final void initService() {
        super.initService();
    }

    protected abstract void doInit();

    @Override
    protected ServiceRegistry getCommonServiceRegistry() {
        return new ServiceRegistrar();
    }

    private void doCommentConfig() {
        DownloadManager downloadManager = getAppService(DownloadManager.class);
        downloadManager.pauseAll();

        EmotionManager.loadRecentEmotions();

        // Foreground logs event "0000" and background logs "0001". The activity is passed along
        // when it implements StatisticsHost; otherwise null is passed.
        ActivityLifecycleTracker.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground(Activity activity) {
                if (activity instanceof StatisticsHost) {
                    EventLogger.logEvent("0000", (StatisticsHost) activity);
                } else {
                    EventLogger.logEvent("0000", null);
                }
            }

            @Override
            public void onBackground(Activity activity) {
                if (activity instanceof StatisticsHost) {
                    EventLogger.logEvent("0001", (StatisticsHost) activity);
                } else {
                    EventLogger.logEvent("0001", null);
                }
            }
        });
    }

    public abstract Class<? extends BaseLayoutActivity> getFragmentLayoutContainerActivity();

    /**
     * Millisecond offset added to the device clock by getCurrentTime.
     */
    private static long serverTimeDiff;

    // 获取服务器校准时间。
    public static Calendar getCurrentTime() {
        Calendar insatnce = Calendar.getInstance();
        // Setting the zone does not change the instant; it only makes field getters read in GMT+8.
        // For example, an offset of 5000 returns a calendar 5 seconds ahead of the device time.
        insatnce.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        insatnce.setTimeInMillis(insatnce.getTimeInMillis() + serverTimeDiff);
        return insatnce;
    }

}
