/*
 * Keeps process-wide request settings in one lazily created instance: common headers, registered
 * BaseSelfNetConfig classes and three layers of interceptors. fillConfig lets every registered
 * config add parameters to a request's post bundle and to a new query bundle, which is then
 * appended to the path. beforeRequest runs pre-flight checks in a fixed order: network
 * availability, then final interceptors, then global ones if the request asks for them, then the
 * request's own list. It stops at the first failure and returns it inside the OkResponse.
 */
package com.weibo.saturn.framework.common.network.config;

import android.os.Bundle;

import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;
import com.weibo.saturn.framework.common.network.exception.RequestException;
import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;
import com.weibo.saturn.framework.common.network.impl.OkResponse;
import com.weibo.saturn.framework.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestUtils {
    private static RequestUtils config;
    private Bundle header = new Bundle();
    private Map<String, Class> selfNetClassConfig = new HashMap<>();
    private Map<String, BaseSelfNetConfig> selfNetConfig = new HashMap<>();

    private ArrayList<IRequestIntercept> finalIntercepts = new ArrayList<>();
    private ArrayList<IRequestIntercept> globalIntercept = new ArrayList<>();

    private RequestUtils() {
    }

    public static RequestUtils instance() {
        if (config == null) {
            config = new RequestUtils();
        }
        return config;
    }

    /**
     * Registers a config class by name; registering the same name again keeps the first class, and
     * any cached instance for that name is dropped so it is recreated on the next fill.
     */
    public void addSelfConfig(Class<? extends BaseSelfNetConfig> config) {
        if (!selfNetClassConfig.containsKey(config.getName())) {
            selfNetClassConfig.put(config.getName(), config);
        }
        if (selfNetConfig.containsKey(config.getName())) {
            selfNetConfig.remove(config.getName());
        }
    }

    public void addGlobalRequestIntecept(IRequestIntercept requestIntercept) {
        globalIntercept.add(requestIntercept);
    }

    public void addFinalRequestIntercept(IRequestIntercept requestIntercept) {
        finalIntercepts.add(requestIntercept);
    }

    public void addHeader(String key, String value) {
        header.putString(key, value);
    }

    /**
     * True only once an Authorization header has been added through addHeader.
     */
    public boolean hasToken() {
        return header != null && header.containsKey("Authorization");
    }

    /**
     * Instances are created on first use through the no-argument constructor and cached by class
     * name; a class that fails to instantiate is skipped silently and tried again on each later
     * call. The configs run in HashMap order, so no config should rely on another's entries.
     */
    public void fillSelfNetConfig(Bundle postBundle, Bundle getBundle) {
        Iterator iter = selfNetClassConfig.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Class config = (Class) entry.getValue();
            String key = config.getName();
            if (selfNetConfig.containsKey(key)) {
                BaseSelfNetConfig instance = selfNetConfig.get(key);
                instance.fillPostBundle(postBundle);
                instance.fillGetBundle(getBundle);
            } else {
                try {
                    BaseSelfNetConfig instance = (BaseSelfNetConfig) config.newInstance();
                    selfNetConfig.put(key, instance);
                    instance.fillPostBundle(postBundle);
                    instance.fillGetBundle(getBundle);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The base address already ends in a slash, so a path with a leading slash would produce a
     * double slash.
     */
    public String getFillPath(String path) {
        return getRequestPath() + path;
    }

    public String getRequestPath() {
        return "https://api.example/";
    }

    public String getSharePath() {
        return "http://site.example/page/";
    }

    public Bundle getCommonHeader() {
        return header;
    }

    public String fillConfig(String path, Bundle postBundle) {
        // Query parameters come only from the configs and are gathered into this new bundle; the
        // post bundle is filled in place.
        Bundle getBundle = new Bundle();
        fillSelfNetConfig(postBundle, getBundle);
        return UrlUtils.appendParams(path, getBundle);
    }

    public void doGlobalIntercept(IRequestParam requestParam) throws InterceptExpection {
        if (globalIntercept == null || globalIntercept.isEmpty()) {
            return;
        }
        for (IRequestIntercept intercept : globalIntercept) {
            // An interceptor acts only when intercept returns true for this request; init then
            // runs before doAction, and an InterceptExpection stops the loop and reaches the
            // caller.
            if (intercept.intercept(requestParam)) {
                intercept.init(requestParam);
                intercept.doAction(requestParam);
            }
        }
    }

    public void doFinalIntercept(IRequestParam requestParam) throws InterceptExpection {
        if (finalIntercepts == null || finalIntercepts.isEmpty()) {
            return;
        }
        for (IRequestIntercept intercept : finalIntercepts) {
            if (intercept.intercept(requestParam)) {
                intercept.init(requestParam);
                intercept.doAction(requestParam);
            }
        }
    }


    public OkResponse beforeRequest(IRequestParam requestParam) {
        OkResponse response = new OkResponse();
        // 检查网络情况
        if (!NetworkUtil.isNetworkAvailable(requestParam.getAppContext().getApolloCore().context)) {
            response.setE(new RequestException("网络错误，请稍后再试"));
            return response;
        }
        try {
            // Final interceptors run for every request, unlike the global ones below, which a
            // request skips when needIntercept is false.
            doFinalIntercept(requestParam);
        } catch (InterceptExpection e) {
            response.setE(e);
            return response;
        }

        if (requestParam.needIntercept()) {
            try {
                doGlobalIntercept(requestParam);
            } catch (InterceptExpection e) {
                response.setE(e);
                return response;
            }
        }
        List<IRequestIntercept> interceptList = requestParam.getRequestIntercept();
        if (interceptList != null && interceptList.size() > 0) {
            for (IRequestIntercept intercept : interceptList) {
                if (intercept.intercept(requestParam)) {
                    intercept.init(requestParam);
                    try {
                        intercept.doAction(requestParam);
                    } catch (InterceptExpection e) {
                        response.setE(e);
                        return response;
                    } catch (Exception e) {
                        response.setE(e);
                        return response;
                    }
                }
            }
        }
        // Returned with no error set when every check passes.
        return response;
    }
}
