/*
 * Declares what a screen offers for statistics: its own entry and its stack of entries, plus three
 * ways to start an activity with a request code or an option bundle.
 */
package com.weibo.saturn.core.common.statistics;

import android.content.Intent;
import android.os.Bundle;

import com.weibo.saturn.core.common.statistics.basic.StackStatisticsInfo;

public interface StatisticsHost {

    StatisticsInfo getStatisticsInfo();

    StackStatisticsInfo getStackStatisticsInfo();

    void startActivityForResult2(Intent intent, int requestCode);

    void startActivityForResultWithOptions(Intent intent, int requestCode, Bundle bundle);

    void startActivity2(Intent intent, Bundle options);
}
