/*
 * Parses cfg.json once through JsonUtils into a ServerConfig kept in a static cache, and serves
 * its WM and hosts from it. A null context or a failed read yields null.
 */
package com.weibo.saturn.framework.common.config.cfg;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.common.config.impl.Host;
import com.weibo.saturn.utils.FileUtils;
import com.weibo.saturn.framework.utils.JsonUtils;
import com.weibo.saturn.core.util.Logger;

import java.util.List;

public class ConfigLoader {

    private static ServerConfig cache;

    public static ServerConfig loadConfig(ApolloContext core) {
        if (core == null) {
            return null;
        }
        // The cache is only ever set, never cleared, so once filled later changes to cfg.json are
        // not seen in this process.
        if (cache != null) {
            return cache;
        }
        try {
            // A failed read or parse leaves cache null, so the next call tries again.
            cache = JsonUtils.fromJson(FileUtils.readFile(core.getApolloCore().context, "cfg.json"), ServerConfig.class);
        } catch (Exception e) {
            Logger.e(e);
        }
        return cache;
    }


    public static String getWm(ApolloContext core) {
        ServerConfig config = loadConfig(core);
        if (config == null)
            return null;
        return config.wm;
    }


    /**
     * hosts from cfg.json
     *
     * @param core core
     * @return hosts
     */
    public static List<Host> getHosts(ApolloContext core) {
        ServerConfig config = loadConfig(core);
        if (config == null)
            return null;
        return config.hosts;
    }


}
