/*
 * Carries one analytics event: a name plus two JSON objects, params and attributes, that start
 * empty and are filled from Android Bundles; the getters hand out the live objects, so changes
 * made through them change the event itself.
 */
package com.weibo.saturn.framework.common.analytics.model;

import android.os.Bundle;

import com.weibo.saturn.core.common.json.ExtraJSONObject;
import com.weibo.saturn.core.util.JsonBundles;

public class AnalyticsEvent {
    private String name;

    private ExtraJSONObject params;
    private ExtraJSONObject attributes;

    public AnalyticsEvent() {
        params = new ExtraJSONObject();
        attributes = new ExtraJSONObject();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Entries go into the existing params object, which is never replaced after construction.
     */
    public void readParams(Bundle bundle) {
        JsonBundles.fillFromBundle(bundle, params);
    }

    public ExtraJSONObject getParams() {
        return params;
    }

    public void readAttributes(Bundle bundle) {
        JsonBundles.fillFromBundle(bundle, attributes);
    }

    public ExtraJSONObject getAttributes() {
        return attributes;
    }
}
