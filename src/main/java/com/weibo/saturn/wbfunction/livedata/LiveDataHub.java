/*
 * Process-wide registry that hands out one StickyLiveData per string key and creates it on the
 * first request for that key.
 */
package com.weibo.saturn.wbfunction.livedata;

import java.util.HashMap;
import java.util.Map;

public class LiveDataHub {

    private final Map<String, StickyLiveData<Object>> liveDataMap = new HashMap<>();

    private LiveDataHub() { /* protect */ }

    public static LiveDataHub getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Synchronized so two threads asking for a new key cannot create two instances; the map is
     * keyed by name alone, so callers passing different classes for one key share the same object.
     */
    public synchronized <T> StickyLiveData<T> getLiveData(String eventKey, Class<T> eventType) {
        if (!liveDataMap.containsKey(eventKey)) {
            liveDataMap.put(eventKey, new StickyLiveData<Object>());
        }
        return (StickyLiveData<T>) liveDataMap.get(eventKey);
    }

    /**
     * Holder class: INSTANCE is built on first getInstance call, and JVM class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final LiveDataHub INSTANCE = new LiveDataHub();
    }
}
