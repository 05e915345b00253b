/*
 * Holds a single private user id with no getter or setter declared here.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class AttituteResultEntry extends BaseType {
    private long uid;
}
