/*
 * Receives the activity that triggers each foreground or background switch.
 */
package com.weibo.saturn.framework.lifecycle;

import android.app.Activity;

/**
 * 应用切换到前台或后台的监听器
 */

public interface ForegroundListener {

    void onForeground(Activity activity);

    void onBackground(Activity activity);

}
