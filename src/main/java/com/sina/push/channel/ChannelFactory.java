/*
 * Builds an MpsChannel from either kind of service and logs it; neither overload reads
 * channelCode.
 */
package com.sina.push.channel;

import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.Logger;

public class ChannelFactory {
	/**
	 * 创建Channel对象
	 * @param pushService
	 * @param channelCode
	 * @return
	 */
	public static Channel create(SinaPushService pushService, int channelCode) {
		MpsChannel channel = new MpsChannel(pushService);
		Logger.logDebug("Channel create:" + channel);
	    return channel;
	}

	/**
	 * Same as the overload above, but for a PushService, so the channel takes its settings from
	 * getConfig and its store from getDataManager.
	 */
	public static Channel create(PushService serviceProvider, int channelCode) {
		MpsChannel channel = new MpsChannel(serviceProvider);
		Logger.logDebug("Channel create:" + channel);
		return channel;
	}
}
