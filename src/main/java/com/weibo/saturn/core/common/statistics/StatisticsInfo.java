/*
 * A serializable set of string statistics split into main info and extras, with single-key puts,
 * bulk puts and merging.
 */
package com.weibo.saturn.core.common.statistics;

import java.io.Serializable;
import java.util.Map;

public interface StatisticsInfo extends Serializable {
    void put(String key, String value);

    void put(Map<String, String> map);


    Map<String, String> getInfo();

    Map<String, String> getExtras();

    void merge(StatisticsInfo statisticsInfo);
}
