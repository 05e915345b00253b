package com.weibo.saturn.account.datasource;

import java.util.ArrayList;

/**
 * A page of system notifications; an empty or "0" since_id marks the last page.
 */
public class SystemMessageResult {
    /**
     * NotificationCountIntercept asks for one entry, the newest notification.
     */
    public ArrayList<SystemMessage> notifications;
    public String since_id;
}
