/*
 * Supplies providers for BaseApplication to register; a null registry, a null list or an empty
 * list is skipped.
 */
package com.weibo.saturn.core.base;

import java.util.ArrayList;

//服务注册的接口列表 (通用服务 + 自己组件服务)
public interface ServiceRegistry {
    ArrayList<ServiceProvider> getServices();
}
