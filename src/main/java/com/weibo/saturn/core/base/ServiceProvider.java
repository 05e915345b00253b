/*
 * Base factory that builds one instance per service class and caches it in ServiceManager's shared
 * singletons map. Subclasses supply createInstance, and preloading is off unless they override
 * isPreload.
 */
package com.weibo.saturn.core.base;

import java.util.HashMap;

public abstract class ServiceProvider<T> implements ServiceFactory<T> {
    private Class<T> serviceClass;

    public ServiceProvider(Class<T> clazz) {
        this.serviceClass=clazz;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    @Override
    public boolean isPreload() {
        return false;
    }

    @Override
    public final T create(ServiceManager serviceManager) {
        HashMap<Class<?>, Object> singletons = serviceManager.singletons;
        // Locks the shared map so concurrent first calls build a single instance. A null from
        // createInstance is stored as null, so the next call tries again.
        synchronized (singletons) {
            T instance = (T) singletons.get(serviceClass);
            if (instance == null) {
                instance = createInstance();
                singletons.put(serviceClass, instance);
            }
            return instance;
        }
    }

    public abstract T createInstance();
}
