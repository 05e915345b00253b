/*
 * Declares a request hook that receives the request parameters: two boolean checks and an action
 * that may throw InterceptExpection.
 */
package com.weibo.saturn.framework.common.network.impl;

import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;

public interface IRequestIntercept {
	boolean intercept(IRequestParam param);

	boolean init(IRequestParam param );

	void doAction(IRequestParam param) throws InterceptExpection;
}
