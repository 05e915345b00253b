/*
 * Lets a caller cancel a request and later ask whether it was cancelled.
 */
package com.weibo.saturn.framework.common.network.impl;

public interface RequestCancelable {

	void cancelRequest();

	boolean isCancelRequest();
}
