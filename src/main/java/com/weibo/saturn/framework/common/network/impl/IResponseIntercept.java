/*
 * Declares a parameterless response hook with three boolean-returning steps.
 */
package com.weibo.saturn.framework.common.network.impl;

public interface IResponseIntercept {
	boolean intercept();

	boolean init();

	boolean doAction();
}
