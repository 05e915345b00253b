package com.weibo.saturn.framework.utils;

/**
 * Actions of the broadcasts the app sends to itself, and values that go with them.
 */
public class BroadcastActions {
    /**
     * Receivers match these strings exactly, so each must stay distinct and unchanged while
     * anything still sends or listens for it.
     */
    public static final String ACTION_LOGIN = "com.w.video.action.LOGIN";
    public static final String ACTION_USER_LOGIN = "com.w.video.action.USER_LOGIN";
    public static final String ACTION_FINISH_ACCOUNT = "com.w.video.action.FINISH_ACCOUNT";
    public static final String ACTION_ACCOUNT_CHANGED = "com.w.video.action.ACCOUNT_CHANGED";
    public static final String ACTION_ACCOUNT_SWITCHED = "com.w.video.action.ACCOUNT_SWITCHED";
    public static final String ACTION_USER_CHANGED = "com.w.video.action.USER_CHANGED";
    public static final String ACTION_RECREATE = "com.w.video.action.RECREATE";
    public static final String ACTION_FINISH = "com.w.video.action.FINISH";
    /**
     * The channel (wm) of builds whose login offers no QQ entry; no build here is of it.
     */
    public static final String qqWmValue = "qq";

    /**
     * The app's default "from" value (AppConfig uses it when the manifest has none).
     */
    public static final String FROM = "2892095010";
}
