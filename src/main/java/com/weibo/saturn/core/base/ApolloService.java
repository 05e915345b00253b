/*
 * Marker type for app services; getAppService refuses this type itself.
 */
package com.weibo.saturn.core.base;

public interface ApolloService {
}
