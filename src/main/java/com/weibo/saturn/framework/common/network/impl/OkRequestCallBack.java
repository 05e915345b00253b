/*
 * Declares an empty interface with no methods to implement.
 */
package com.weibo.saturn.framework.common.network.impl;

public interface OkRequestCallBack {

}
