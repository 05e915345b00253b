package com.sina.weibo.utils;

/**
 * Test helper: the host app's grey-scale switch that GreySwitchUtil looks up by reflection. It
 * turns the job-scheduler service off, so the push runs in the started SinaPushService, whose
 * socket lives as long as the service.
 */
public class GreyScaleUtils {

    /**
     * Only this key reads as on; every other feature reads as off.
     */
    public boolean isFeatureEnabled(String key) {
        return "wb_new_push_service_disabled".equals(key);
    }
}
