/*
 * Turns AnalyticsEvent objects into log records: log() converts the event's params and attributes
 * to maps and hands a record to the log SDK's dispatcher, while flush() packs the same objects
 * into a PendingEvent for a background upload by LogUploader. The constructor replaces the three
 * static helpers, so each new instance resets them for all instances. getChannelManager hands back
 * this same instance for any channel.
 */
package com.weibo.saturn.framework.common.analytics.upload;

import com.sina.weibo.logsdk.model.LogRecord;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.json.ExtraJSONObject;
import com.weibo.saturn.core.util.JsonBundles;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.analytics.AnalyticsHelper;
import com.weibo.saturn.framework.common.analytics.AnalyticsManager;
import com.weibo.saturn.framework.common.analytics.model.AnalyticsEvent;
import com.weibo.saturn.framework.common.analytics.model.PendingEvent;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.core.util.Logger;

import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManagerImpl implements AnalyticsManager {

    private ApolloContext context;

    private static LogSenderEngine senderEngine ;////发送引擎

    private static SenderHolder holder ;

    private static LogUploader uploader ;////上传器


    public AnalyticsManagerImpl(ApolloContext context) {
            this.context = context;
            senderEngine = new LogSenderEngine(context);
            holder = new SenderHolder(context);
            uploader = new  LogUploader(context);
    }

    @Override
    public void log(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        String eventName = event.getName();
        // Params feed two conversions, nested JSON object values into jsonParams and a string map
        // into extras; the event's attributes become a separate string map.
        ExtraJSONObject attributes=event.getParams();
        Map<String, JSONObject> jsonParams = AnalyticsHelper.getJsonObjects(attributes);
        Map<String, String> extras = JsonBundles.toStringMap(attributes);
        Map<String, String> attrs = JsonBundles.toStringMap(event.getAttributes());

        sendLog(eventName, extras, jsonParams, attrs, false);
    }

    private void sendLog(String eventName, Map<String, String> extras,Map<String, JSONObject> jsonParams, Map<String, String> attributes,boolean flush) {
        try {
            LogRecord event = new LogRecord();

            //添加用户ua信息
            AppConfig appConfig=(AppConfig)ApolloApplication.getSysCore()
                    .getAppService(ConfigProvider.class)
                    .getConfig(0);
            String ua=appConfig.getUa();

            // The ua string comes from the config at index 0, cast to AppConfig, and is put on the
            // record before extras, JSON params and attributes are added.
            event.put("ua",ua );
            AnalyticsHelper.addExtras(event, extras);
            AnalyticsHelper.addJsonParams(event, jsonParams);
            AnalyticsHelper.addAttributes(event, attributes);

            com.sina.weibo.logsdk.upload.LogDispatcher.dispatch(eventName, event, flush);
        } catch (IllegalStateException ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void flush(AnalyticsEvent event) {
        if (event == null) {
            return;
        }

        // The payload shares the event's own JSON objects, so the ext and from fields the upload
        // task adds end up in this event's params as well.
        PendingEvent payload = new PendingEvent();
        payload.params = event.getParams();
        payload.attributes = event.getAttributes();

        uploader.uploadAsync(payload);
    }

    @Override
    public AnalyticsManager getChannelManager(Channel channel) {
        return this;
    }
}
