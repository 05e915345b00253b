/*
 * Receives a request outcome: onSuccess gets the OkResponse wrapper, onFailure the exception.
 */
package com.weibo.saturn.framework.common.network.impl;

public abstract class RequestCallBack {

	public abstract void onSuccess(OkResponse result);

	public abstract void onFailure(Exception e);

}
