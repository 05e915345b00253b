/*
 * Base class for every dialog item. It holds the shared ShareContent and a label and icon set
 * through chaining setters. Subclasses call its execute first to report a share analytics event.
 */
package com.weibo.saturn.share.action;

import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.share.content.ShareContent;

import java.util.HashMap;

public abstract class ShareAction {
    protected ShareContent context;

    public boolean visible = true;

    public String label;

    public int iconRes;

    public ShareAction(ShareContent context){
        this.context = context;
    }

    public ShareAction setLabel(String label) {
        this.label = label;
        return this;
    }

    public ShareAction setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Reports the label as shareType and the content's channel name as actionType. The label must
     * be set before execute for the event to name the item.
     */
    public void execute() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shareType", label);
        map.put("actionType", context.getChannelName());
        AnalyticsReporter.onEvent("share", map);
    }
}
