package com.weibo.saturn.framework.base;

/**
 * 应用从后台切换到前台的事件. 如果在后台停留的时间超过 ForegroundMonitor.sessionTimeoutMs, 生成这个事件.
 */
public class AppForegroundEvent {
}
