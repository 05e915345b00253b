/*
 * Process-wide map from service class to factory, plus the singleton cache that ServiceProvider
 * fills. register stores a factory and builds the service at once if it preloads. getService asks
 * the factory on every call and returns null for classes never registered.
 */
package com.weibo.saturn.core.base;

import java.util.HashMap;

class ServiceManager {

    public static ServiceManager instance;
    //保存获取的注册服务
    private final HashMap<Class<?>, ServiceFactory<?>> factories = new HashMap<>();
    /**
     * Protected so that ServiceProvider, in the same package, can lock and fill it; keys are
     * service classes.
     */
    protected final HashMap<Class<?>, Object> singletons = new HashMap<>();

    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }


    private ServiceManager() {
    }

    public <T> void register(Class<T> clazz, ServiceFactory<T> serviceFactory) {
        factories.put(clazz, serviceFactory);
        if (serviceFactory.isPreload()) {
            try {
                // A preload exception is swallowed and nothing is cached, so creation is tried
                // again on the first getService.
                serviceFactory.create(this);
            } catch (Exception e) {

            }
        }
    }


    public void initAll() {
        for (ServiceFactory<?> factory : factories.values()) {
            // Preload factories run again here; ServiceProvider returns its cached instance, so
            // nothing is built twice.
            if (factory.isPreload()) {
                try {
                    factory.create(this);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * 获取具体的服务实例
     */
    public Object getService(Class<?> cls) {
        ServiceFactory<?> factory = factories.get(cls);
        return factory != null ? factory.create(this) : null;
    }
}
