package com.sina.weibo.event;

/**
 * The authorization code of a WeChat login, posted by WXEntryActivity for WechatLoginHelper.
 */
public class WxLoginEvent {
    public String code;

    /**
     * The code is stored as given; null or empty is not rejected here.
     */
    public WxLoginEvent(String code) {
        this.code = code;
    }
}
