/*
 * Sends queued upstream packets through the ChannelManager from one dedicated thread. enqueue()
 * starts the thread on demand. Each round of handleSendMessages() first asks the channel manager
 * for the internal channel state with command 611. It blocks for a packet only when that state is
 * "1". Otherwise it waits 3 s and counts the failed check, stopping the handler after too many in
 * a row. Each packet type is wrapped in a Command with its own command code and passed to
 * ChannelManager.handleCommand().
 */
package com.sina.push.service;

import android.os.Looper;

import com.sina.push.channel.ChannelManager;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.service.packet.BasePacket;
import com.sina.push.service.packet.BusinessPacket;
import com.sina.push.service.packet.ClickFeedBackPacket;
import com.sina.push.service.packet.DeleteFeedBackPacket;
import com.sina.push.service.packet.HeartBeatPacket;
import com.sina.push.service.packet.ReverseHeartBeatPacket;
import com.sina.push.service.packet.SmartHeartBeatPacket;
import com.sina.push.service.packet.UploadPacket;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendHandler {

	private LinkedBlockingQueue<BasePacket> messageQueue = new LinkedBlockingQueue<BasePacket>();
	private SinaPushService service = null;
	private PushService pushService = null;

	volatile boolean running = false;
	private Thread dispatchThread = null;
	private ChannelManager channelManager;
	/**
	 * Consecutive checks in which the channel was not ready. It is reset to 0 on any ready check
	 * and when the limit triggers stop().
	 */
	private int retryCount = 0;
	private PreferenceUtil config;
	/**
	 * Keep-alive statistics object from PreferenceUtil. It records handler start and stop, and the
	 * start of each retry streak.
	 */
	private ConnectionStats connectionState;

	Looper looper = null;

	public MessageSendHandler(SinaPushService service) {
		this.service = service;
		channelManager = this.service.getDispatcher();
		config = PreferenceUtil.getInstance(this.service);
		connectionState = config.getEventLogger();
	}

	public MessageSendHandler(PushService pushService) {
		this.pushService = pushService;
		channelManager = this.pushService.getChannelManager();
		config = PreferenceUtil.getInstance(this.pushService);
		connectionState = config.getEventLogger();
	}

	public void start() {
		running = true;
		connectionState.setHandlerStopped(false);
		// 启动处理线程
		dispatchThread = new Thread(new MessageSendLooper(this));
		dispatchThread.setName("Dispatch-message");
		dispatchThread.start();
	}

	/**
	 * Clears any pending packets, so messages queued before a stop are lost rather than sent after
	 * a restart. interrupt() ends a take() that is blocked on the empty queue.
	 */
	public void stop() {
		connectionState.setHandlerStopped(true);
		connectionState.markHandlerStop();

		running = false;
		messageQueue.clear();
		if (looper != null) {
			looper.quit();
		}
		dispatchThread.interrupt();
	}

	public void clearQueue() {
		messageQueue.clear();
	}

	boolean isRunning() {
		return running;
	}

	/**
	 * Starts the thread before adding the packet; a handler that stopped after too many failed
	 * checks is revived by the next packet.
	 */
	public void enqueue(BasePacket packet) {
		Logger.logInfo("--MessageSendHandler->insertMessage---");
		if (messageQueue == null || packet == null) {
			return;
		}

		if (!this.isRunning()) {
			this.start();
		}
		messageQueue.add(packet);
	}

	final void handleSendMessages() {
		Logger.logInfo("MessageSendHandler handleSendMessages...");

		if (messageQueue == null) {
			return;
		}

		while (running) {

			Logger.logInfo("--MessageSendHandler(" + this.messageQueue.size() + ")--->handleMessages---waiting");
			BasePacket serviceMsg = null;

			/*** 检查网络和内部通道状态 */

			Command command = new Command();

			// 网络有效
			if (config.getNetworkType() != ChannelStateHelper.NetworkType.UNKNOW) {
				command.setChannelCode(0);
				command.setCmdCode(611);
				if (channelManager != null) {
					channelManager.handleCommand(command);
				}
			}

			try {
				Logger.logDebug("mMsgQueue mService channel state:" + command.getChannelState());

				// take() is entered only when the channel reported ready. While it blocks, no
				// further state checks run until a packet arrives or stop() interrupts it.
				if (String.valueOf(1).equals(command.getChannelState())) {
					Logger.logDebug("able to acquire upload message");
					this.retryCount = 0;
					serviceMsg = this.messageQueue.take();
				} else {
					try {
						// The retry start is marked only on the first failed check of a streak.
						if (this.retryCount == 0) {
							connectionState.markHandlerRetryStart();
						}

						// An interrupt during this sleep is caught by the inner catch below and
						// does not break the loop; the loop then ends only when running is false.
						Thread.sleep(3000);
						Logger.logDebug("内部通道查询次数mCount=" + retryCount);
						// The post-increment compares the old value. Checks with counts 0 through
						// 10 pass and leave 11. The next failed check compares 11 > 10 and stops
						// the handler, so stop() runs on the 12th consecutive failure, after about
						// 36 s of sleeping.
						if (this.retryCount++ > 10) {
							Logger.logInfo("内部通道查询次数mCount:" + this.retryCount + "大于10:停止消息处理");
							this.retryCount = 0;
							stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 网络状态是否畅通
					if (config.getNetworkType() != ChannelStateHelper.NetworkType.UNKNOW) {
						Logger.logDebug("unable to acquire upload message, because connection is not ready!");
					}
				}
			} catch (InterruptedException e) {
				Logger.logInfo("mMsgQueue take interrupt : " + e.getMessage());
				break;
			}

			// 若服务已被标识结束使用，则不再处理消息
			if (service != null) {
				if (service.isStopping()) {
					Logger.logWarn("ignore message when ShutDown");
					continue;
				}
			} else if (pushService.isShutDown()) {
				Logger.logWarn("ignore message when ShutDown");
				continue;
			}

			// serviceMsg is still null after a not-ready round, so that round sends nothing.
			if (serviceMsg != null) {
				Logger.logDebug("MessageSendHandler dispatch messages! Msg type = " + serviceMsg.getType());

				// Packet type to command code: 1003→608, 1006→613, 1007→615, 1008→616, 1009→617,
				// 1010→622, 1011→623. Any other type is taken from the queue and dropped.
				if (serviceMsg.getType() == 1003) {
					// 上传消息
					final UploadPacket uploadPresenter = (UploadPacket) serviceMsg;
					sendUploadMessage(uploadPresenter.getUploadMessage());
				} else if (serviceMsg.getType() == 1006) {
					final BusinessPacket businessPacket = (BusinessPacket) serviceMsg;
					sendBusinessMessage(businessPacket.getBusinessMessage());
				} else if (serviceMsg.getType() == 1007) {
					final HeartBeatPacket heartPresenter = (HeartBeatPacket) serviceMsg;
					sendHeartBeat(heartPresenter.getHeartBeatMessage());
				} else if (serviceMsg.getType() == 1008) {
					final ClickFeedBackPacket clickFeedBackPresenter = (ClickFeedBackPacket) serviceMsg;
					sendClickFeedBack(clickFeedBackPresenter.getClickFeedBackMessage());
				} else if (serviceMsg.getType() == 1009) {
					final DeleteFeedBackPacket deleteFeedBackPresenter = (DeleteFeedBackPacket) serviceMsg;
					sendDeleteFeedBack(deleteFeedBackPresenter.getDeleteFeedBackMessage());
				} else if (serviceMsg.getType() == 1010) {
					final ReverseHeartBeatPacket reverseHeartBeatPresenter = (ReverseHeartBeatPacket) serviceMsg;
					sendReverseHeartBeat(reverseHeartBeatPresenter.getReverseHeartBeatMessage());
				} else if (serviceMsg.getType() == 1011) {
					final SmartHeartBeatPacket smartHeartBeatPresenter = (SmartHeartBeatPacket) serviceMsg;
					sendSmartHeartBeat(smartHeartBeatPresenter.getSmartHeartBeatMessage());
				}
			}
		}
	}

	/**
	 * The send helpers differ only in command code and payload. All use channel code 0 and pass
	 * the message through unchanged; any exception from handleCommand ends the loop on this
	 * thread.
	 */
	private void sendBusinessMessage(BusinessMessage businessMessage) {
		Logger.logInfo("发送上传业务消息" + businessMessage.toString());
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(613);
		cmd.setMessage(businessMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendUploadMessage(UploadMessage uploadMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(608);
		cmd.setMessage(uploadMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendHeartBeat(HeartBeatMessage heartBeatMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(615);
		cmd.setMessage(heartBeatMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendClickFeedBack(ClickFeedBackMessage clickFeedBackMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(616);
		cmd.setMessage(clickFeedBackMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendDeleteFeedBack(DeleteFeedBackMessage deleteFeedBackMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(617);
		cmd.setMessage(deleteFeedBackMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendReverseHeartBeat(ReverseHeartBeatMessage reverseHeartBeatMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(622);
		cmd.setMessage(reverseHeartBeatMessage);
		channelManager.handleCommand(cmd);
	}

	private void sendSmartHeartBeat(SmartHeartBeatMessage smartHeartBeatMessage) {
		Command cmd = new Command();
		cmd.setChannelCode(0);
		cmd.setCmdCode(623);
		cmd.setMessage(smartHeartBeatMessage);
		channelManager.handleCommand(cmd);
	}

}
