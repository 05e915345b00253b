/*
 * Holds project debug settings in the "project_config" store and uses them to redirect request
 * urls. load fills a host list and a map from host name to Host, and applyHost rewrites a url's
 * scheme and authority from them. Until load runs, both are empty and applyHost returns urls
 * unchanged.
 */
package com.weibo.saturn.framework.common.config.impl;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.config.cfg.ConfigLoader;
import com.weibo.saturn.framework.common.network.config.RequestUtils;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectConfig extends BaseConfig implements Loadable {
    private List<Host> hosts = new ArrayList<>();
    private Map<String, Host> hostMap = new HashMap<>();

    public ProjectConfig(ApolloContext core) {
        super(core);
    }

    @Override
    protected SharedPreferences createPrefs() {
        return core.getAppService(StorageManager.class).getPreferences("project_config");
    }

    @Override
    public void load() {
        List<Host> debugHosts = readDebugHosts();
        Map<String, Host> httpHostMap = readHttpHostMap();

        // Appends rather than replaces, so each load adds to what earlier calls put in; refresh
        // does not reset them.
        hosts.addAll(debugHosts);
        hostMap.putAll(httpHostMap);
    }


    private List<Host> readDebugHosts() {
        List<Host> tmpHost = new ArrayList<>();

        List<Host> debugHosts = null;
        // The entry is a JSON array of Host objects whose uri field is a string parsed by
        // HostGsonAdapter.
        String debugHostString = getString("netcore_debug_hosts", null);
        if (!TextUtils.isEmpty(debugHostString)) {
            Type type = new TypeToken<List<Host>>() {
            }.getType();
            debugHosts = JsonUtils.fromJson(debugHostString, type);
        }
        // A null or empty parsed list falls back to the cfg.json hosts, so debug hosts replace the
        // cfg.json ones rather than adding to them.
        if (debugHosts != null && debugHosts.size() > 0) {
            tmpHost.addAll(debugHosts);
        } else {
            tmpHost.addAll(getFallbackHosts());
        }

        return tmpHost;
    }


    private List<Host> getFallbackHosts() {
        List<Host> fallBackHost = getDefaultHosts();
        fallBackHost.isEmpty();
        return fallBackHost;
    }

    private List<Host> getDefaultHosts() {
        List<Host> hostArr = new ArrayList<>();

        // ConfigLoader returns null when cfg.json can't be read, which leaves the list empty.
        List<Host> debugHosts = ConfigLoader.getHosts(core);
        if (debugHosts != null && debugHosts.size() > 0)
            hostArr.addAll(debugHosts);
        return hostArr;
    }


    private Map<String, Host> readHttpHostMap() {
        Map<String, Host> hostMap = new HashMap<>();

        // Expects a JSON array of objects with "a" as the host name and "b" as a Host; a later
        // entry with the same name overwrites an earlier one.
        String debugHostString = getString("common_http_debug_hosts", null);
        if (TextUtils.isEmpty(debugHostString))
            return hostMap;

        Type type = new TypeToken<List<HostEntry>>() {
        }.getType();
        List<HostEntry> httpHosts = JsonUtils.fromJson(debugHostString, type);
        if (httpHosts == null || httpHosts.size() == 0)
            return hostMap;

        for (HostEntry entry : httpHosts) {
            hostMap.put(entry.key, entry.host);
        }

        return hostMap;
    }

    // JSON keys are "a" and "b"
    private static class HostEntry {
        @SerializedName("a")
        String key;
        @SerializedName("b")
        Host host;
    }


    /**
     * The url with its host replaced by a configured one: an entry of common_http_debug_hosts for
     * the url's host name, else for the default API host the first of the hosts list
     * (netcore_debug_hosts, or cfg.json). Other urls stay as they are.
     */
    public String applyHost(String url) {
        Uri uri = Uri.parse(url);
        Host host = hostMap.get(uri.getHost());
        // Only urls starting with the request path get the first host; a url with no map entry for
        // its host that lies outside that path is returned as is.
        if (host == null && !hosts.isEmpty() && url.startsWith(RequestUtils.instance().getRequestPath())) {
            host = hosts.get(0);
        }
        if (host == null) {
            return url;
        }
        String scheme = host.getScheme() != null ? host.getScheme() : uri.getScheme();
        return uri.buildUpon().scheme(scheme).encodedAuthority(host.getAuthority()).build().toString();
    }

    public boolean isSskDebug() {
        // Both switches read false when their key is absent.
        return getBoolean("project_ssk_debug", false);
    }

    public boolean isLogGzip() {
        return getBoolean("project_log_gzip_switch", false);
    }
}
