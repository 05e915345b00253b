/*
 * Plain holder pairing the param and attribute JSON objects queued for upload.
 */
package com.weibo.saturn.framework.common.analytics.model;

import com.weibo.saturn.core.common.json.ExtraJSONObject;

public class PendingEvent {
    public ExtraJSONObject params;
    public ExtraJSONObject attributes;
}
