/*
 * Holds the three network connection states: none, mobile or wifi.
 */
package com.weibo.saturn.framework.common.log;

public class NetWorkHelper {

	public enum NetworkState {
		NOTHING, MOBILE, WIFI;
	}

}
