/*
 * Gson fills hosts from the "hosts" array and wm from the upper-case "WM" key; other keys are
 * ignored.
 */
package com.weibo.saturn.framework.common.config.cfg;

import com.google.gson.annotations.SerializedName;
import com.weibo.saturn.framework.common.config.impl.Host;

import java.util.List;

/**
 * Contents of cfg.json.
 */
public class ServerConfig {
    @SerializedName("hosts")
    public List<Host> hosts;
    @SerializedName("WM")
    public String wm;
}
