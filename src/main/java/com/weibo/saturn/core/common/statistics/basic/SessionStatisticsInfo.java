/*
 * Backs StatisticsInfo with two HashMaps. put writes to the info map, putExtras writes to the
 * extras map, and merge copies another entry's maps over these.
 */
package com.weibo.saturn.core.common.statistics.basic;

import com.weibo.saturn.core.common.statistics.StatisticsInfo;

import java.util.HashMap;
import java.util.Map;

public class SessionStatisticsInfo implements StatisticsInfo {

    private Map<String, String> mInfo;
    private Map<String, String> mExtras;

    public SessionStatisticsInfo() {
        mInfo = new HashMap<>();
        mExtras = new HashMap<>();
    }

    public void put(String key, String value) {
        mInfo.put(key, value);
    }

    public void put(Map<String, String> data) {
        mInfo.putAll(data);
    }

    public void putExtras(Map<String, String> extras) {
        mExtras.putAll(extras);
    }

    /**
     * Returns the live map, so a caller's changes go straight into this entry.
     */
    public Map<String, String> getInfo() {
        return mInfo;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }

    @Override
    public void merge(StatisticsInfo statisticsInfo) {
        if (statisticsInfo == null) {
            return;
        }
        mInfo.putAll(statisticsInfo.getInfo());
        mExtras.putAll(statisticsInfo.getExtras());
    }
}
