/*
 * Builds a service for ServiceManager; preload factories are created at registration.
 */
package com.weibo.saturn.core.base;

public interface ServiceFactory<T> {
    T  create(ServiceManager serviceManager);

    boolean isPreload();//是否需要预加载

}
