/*
 * Lifecycle contract for a push channel: start it, pass it commands through handleCommand, then
 * stop it.
 */
package com.sina.push.channel;

import com.sina.push.model.Command;

public abstract interface Channel {
	/**
	 * 启动通道
	 */
	public abstract void start();

	/**
	 * 处理命令
	 * @param paramCommand
	 */
	public abstract void handleCommand(Command paramCommand);

	/**
	 * 关闭通道
	 */
	public abstract void stop();
}
