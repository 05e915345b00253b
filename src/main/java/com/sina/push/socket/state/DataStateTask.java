/*
 * Runs the data phase of the push connection as one state of the task's state machine. It first
 * arms a heartbeat alarm, settles the connect and idle durations, and then reads packets from the
 * task's socket in a loop, handing each packet type to its own handler. Only a disconnect packet
 * leaves the loop with a return value; any other exit comes from an exception, which moves the
 * task to the offline state and returns an error code. The finally block then clears the heartbeat
 * alarms, closes the socket and records how long the session lasted.
 */
package com.sina.push.socket.state;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.ControlMessage;
import com.sina.push.message.PushAckMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.model.ControlInfo;
import com.sina.push.packet.Packet;
import com.sina.push.parse.BinMessageParser;
import com.sina.push.response.ActionPacket;
import com.sina.push.response.BasePacket;
import com.sina.push.response.ClickMsgPacket;
import com.sina.push.response.ClosePacket;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.ReverseHeartBeatPacket;
import com.sina.push.response.SmartHeartBeatPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.socket.MessageDispatcher;
import com.sina.push.socket.SocketPushTask;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;

import java.io.IOException;

public class DataStateTask implements ConnectionState{

	/**
	 * Collaborators are all taken from the owning task in the constructor; pushStatus is the event
	 * logger from the task's settings, and each error path fills it and queues it.
	 */
	private Context context;
	private ConnectionStats pushStatus;
	private PushAlarmManager scheduler;
	private PushLogManager reporter;
	private SocketPushTask task;
	private PreferenceUtil config;
	private MessageDispatcher connection;

	public DataStateTask(SocketPushTask mgr) {
		this.task = mgr;
		this.context = mgr.getContext();
		this.connection = mgr.getHost();
		this.config = mgr.getSettings();
		this.reporter = mgr.getStatusReporter();
		this.scheduler = mgr.getAlarmScheduler();
		this.pushStatus = config.getEventLogger();
	}

	/**
	 * Broadcasts action 10008 to the app's own package; the action name is "SwitchUser" once after
	 * a user switch (the flag is cleared here so the next call reports "openChannel"), and the
	 * result code is always 1.
	 */
	private void sendSwitchChannel() {
		ActionResult result = new ActionResult();
		if (task.isSwitchingUser()) {
			result.setAction("SwitchUser");
			task.setSwitchingUser(false);
		} else {
			result.setAction("openChannel");
		}
		result.setResultCode(1);
		
		Intent chennalOpenIntent = new Intent();
		chennalOpenIntent.setPackage(context.getPackageName());
		chennalOpenIntent.putExtra("action", 10008);
		chennalOpenIntent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", result);
		chennalOpenIntent.setAction("com.sina.push.msg.broadcast."+ config.getAppId());
		context.sendBroadcast(chennalOpenIntent);
	}
	@Override
	public int run() {
		long now;
		Logger.logDebug("PushTask.DataState");
		pushStatus.markDataStart();

		// The channel-switch broadcast and the later WesyncMsgPacket handling both happen only
		// when the app id is "1004".
		if ("1004".equals(config.getAppId())) {
			sendSwitchChannel();
		}
		try{
			// Sends the first heartbeat immediately and arms a repeating alarm on the
			// elapsed-realtime clock; smart heartbeats use alarm 3 and normal ones alarm 2, and
			// the finally block cancels both.
			if (config.isSmartHeartbeatEnabled()) {
				Logger.logDebug("smartHb enabled, send smart HB");
				task.insertSmartHeartBeat();
				now = SystemClock.elapsedRealtime();
				long interval = task.getSmartHeartBeatInterval();
				scheduler.setAlarm(3, interval, now + interval);
			} else {
				Logger.logDebug("smartHb disabled, send normal HB");
				task.insertHeartBeat();
				now = SystemClock.elapsedRealtime();
				long interval = task.getHeartBeatInterval();
				scheduler.setAlarm(2, interval, now + interval);
			}
			// Alarm 5 is the 10-minute alarm that the finally block re-arms on exit, so it is
			// cleared while the connection is live.
			scheduler.cancelAlarm(5);
			// The gap since the last data session is reported only when it is over 3 s, and it is
			// measured before lastDataTime is reset below.
			if (config.getLastActive() - task.getLastDataTime() > 3000L) {
				reporter.recordMpsDuration(context, config.getLastActive() - task.getLastDataTime(), task.getLastDataTime(), -1);
			}
			// -1 marks "no pending connect start"; the value is consumed and reset here so the
			// connect duration is computed once.
			if (config.getLastConnectTime() != -1L) {
				long duration = System.currentTimeMillis() - config.getLastConnectTime();
				Logger.logDebug("connectDuration = " + duration + ", ConnectStartTime =" + config.getLastConnectTime());
				config.setLastConnectTime(-1L);
				config.setDuration(duration);
			}
			// lastDataTime marks the start of this data session; the finally block subtracts it to
			// get the session length.
			task.setLastDataTime(System.currentTimeMillis());
			config.setLastActive(System.currentTimeMillis());
			config.setDuration(0L);

			// Each pass reads one message and refreshes both activity timestamps, whatever the
			// packet type; packet types not listed here are read and ignored.
			while(true) {
				Logger.logDebug("\u5faa\u73af\u8bfb\u53d6\u957f\u8fde\u63a5\u6570\u636e\u5e76\u8fdb\u884c\u89e3\u6790");
				BasePacket res = BinMessageParser.parse(task.getConnection().readMessage());
				Logger.logDebug("\u63a5\u6536\u5230\u6578\u64da\u5305::" + res);
				config.setLastActive(System.currentTimeMillis());
				config.setPushLastActive(System.currentTimeMillis());
				if (res instanceof HeartBeatPacket) {
					Logger.logVerbose("PushTask.DataState.receiveHeartBeat");
					handleHeartBeat(res);
				} else if (res instanceof PushMsgPacket) {
					handlePushMessage(res);
				} else if (res instanceof ClosePacket) {
					Logger.logDebug("\u63a5\u6536\u79bb\u7ebf\u5305\uff01");
					return handleDisconnect(res);

				} else if (res instanceof ClickMsgPacket) {
					handleClickFeedBack(res);
				} else if (res instanceof ActionPacket) {				//控制指令
					handleControlPacket(res);
				} else if (res instanceof WesyncMsgPacket) {
					if ("1004".equals(config.getAppId())) {
						handleRecord(res);
					}
				} else if (res instanceof ReverseHeartBeatPacket) {
					handleNotice(res);
				} else if (res instanceof SmartHeartBeatPacket){
					handleQuery(res);
				}
			}

		} catch (InterruptedException e) {
			closeConnection();
			pushStatus.setErrType(ConnectionStats.TYPE_DATA);
			pushStatus.setErrorMsg("InterruptedException: "+e.getMessage());
			pushStatus.markDataEnd();
			reporter.enqueueRecord(pushStatus);
			task.setState(task.getOfflineState());
			return 1;
		}catch (PushParseException e) {
			Logger.logCriticalWithThrowable("DataState: msg purse Error", e);
			pushStatus.setErrType(ConnectionStats.TYPE_DATA);
			pushStatus.setErrorMsg("PushParseException: "+e.getMessage());
			pushStatus.markDataEnd();
			reporter.enqueueRecord(pushStatus);
			task.setState(task.getOfflineState());
			return 80;
		} catch (IOException e) {
			closeConnection();
			Logger.logCriticalWithThrowable("DataState IOExcption : ", e);
			pushStatus.setErrType(ConnectionStats.TYPE_DATA);
			pushStatus.setErrorMsg("DataState IOException: "+e.getMessage());
			pushStatus.markDataEnd();
			reporter.enqueueRecord(pushStatus);
			task.setState(task.getOfflineState());
			return 48;
		} catch (PushException e) {
			closeConnection();
			pushStatus.setErrType(ConnectionStats.TYPE_DATA);
			pushStatus.setErrorMsg("PushException: "+e.getMessage());
			pushStatus.markDataEnd();
			reporter.enqueueRecord(pushStatus);
			Logger.logCriticalWithThrowable("DataState PushExcption : ", e);
			task.setState(task.getOfflineState());
			return 48;
		} finally{
			scheduler.cancelAlarm(2);
			scheduler.cancelAlarm(3);
            task.decreaseHeartBeatLevel();
			task.cancelHeartBeatTimeout();
			config.setLastActive(System.currentTimeMillis());
			closeConnection();
			
			// The 10-minute alarm 5 (600000 ms) is armed only when the settings do not request an
			// inactive trigger.
			if (!config.shouldTriggerInactive()){
				now = SystemClock.elapsedRealtime();
				scheduler.setAlarm(5, 600000L, now+600000L);
			}
			
			// lastActive was just set to now, so this is the time since the session began; for
			// example, entering at t and leaving at t+5000 stores 5000 ms, while gaps of 3 s or
			// less, or of an hour or more, are not stored.
			long time = config.getLastActive()-task.getLastDataTime();
			if (time>3000L && time<3600000L) {
				Logger.logDebug("socket offline, duration= "+time+"ms");
				config.setDuration(time);
			}
		
		}
	}
	/**
	 * Guards against a task that holds no connection.
	 */
	private void closeConnection() {
		if(task.getConnection() != null)
			task.getConnection().shutDownConnection();
	}

	/**
	 * Types up to 100 are handled here, but only type 1 has an action; types above 100 are
	 * broadcast unchanged to the app.
	 */
	private void handleControlPacket(BasePacket res) throws IOException {
		ActionPacket actionpacket = (ActionPacket)res;
		if (actionpacket.getType() <= 100) {
			switch (actionpacket.getType()) {
				case 1:
					int recvCmmLog = actionpacket.getValue();
					config.setCommandLoggable(recvCmmLog);
					int logStatus = config.getCommandLoggable();
					Logger.logVerbose("setCommandLoggableFlag Result = " + logStatus);
					// The flag is read back after it is set: the reply carries 0 when the stored
					// value equals the requested one, and 1 otherwise.
					int ret = (recvCmmLog == logStatus) ? 0 : 1;
					// 发command_res到server
					ControlMessage msg = new ControlMessage(actionpacket.getType(), recvCmmLog, ret);
					try {
						Packet controlPacket = msg.toPacket();
						// A send failure propagates to run, which ends the session with code 48.
						task.getConnection().sendMessage(controlPacket);
						Logger.logInfo("socket->send: " + msg);
					} catch (IOException e) {
						throw e;
					}
					break;
			}
		} else {
			Logger.logInfo("\u63a7\u5236\u6307\u4ee4\u5927\u4e8e100\uff0c\u900f\u4f20\u7ed9\u5ba2\u6237\u7aef\u5904\u7406");
			ControlInfo controlInfo = new ControlInfo();
			// For example, type 101 with value 5 goes out as a ControlInfo(101, 5) broadcast with
			// action 10004.
			controlInfo.setFirstValue(actionpacket.getType());
			controlInfo.setSecondValue(actionpacket.getValue());
			// command broadcast，客户端处理
			Intent controlIntent = new Intent();
			controlIntent.setPackage(context.getPackageName());
			controlIntent.putExtra("action", 10004);
			controlIntent.putExtra("KEY_MSG_COMMAND_INFO", controlInfo);
			controlIntent.setAction("com.sina.push.msg.broadcast."+ config.getAppId());
			context.sendBroadcast(controlIntent);
		}
	}

	private void handleHeartBeat(BasePacket res){
		if(this.task != null)
			this.task.dealHeartBeatResponse((HeartBeatPacket)res);
	}

	/**
	 * The message is dispatched before the acknowledgement is sent; the acknowledgement goes out
	 * only when the feedback flag equals 1, and it carries the message id as a string together
	 * with the configured aid.
	 */
	private void handlePushMessage(BasePacket res) throws IOException {
		/**收到推送消息 **/
		PushMsgPacket mPushPacket = (PushMsgPacket) res;
		task.dispatchSwitchResponse(mPushPacket);
		Logger.logDebug("dealPushMsgPacket, isFeedBack = " + mPushPacket.getFeedBack());
		if (1 == mPushPacket.getFeedBack()) {
			PushAckMessage msg = new PushAckMessage(String.valueOf(mPushPacket.getMsgId()), config.getAid());
			try {
				Packet pushAckPacket = msg.toPacket();
				task.getConnection().sendMessage(pushAckPacket);
				Logger.logInfo("socket->send: " + msg);
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * Waits closeWait seconds, closes the socket, records the disconnect and stops the heartbeat
	 * alarms. With closeWait 2 and reconnectWait 30 it blocks for 2 s, closes, blocks 30 s more
	 * and returns 0; a reconnectWait of -1 returns 64 at once.
	 */
	private int handleDisconnect(BasePacket res) throws InterruptedException {
		/** 接收离线包**/
		try {
			ClosePacket packet = (ClosePacket) res;
			int closeWait = packet.getCloseWait();
			int reconnectWait = packet.getReconnectWait();
			Thread.sleep(closeWait * 1000);
			task.getConnection().shutDownConnection();// 关闭连接
			pushStatus.setErrType(ConnectionStats.TYPE_DATA);
			pushStatus.setErrorMsg("Receive Disconnect Packet");
			pushStatus.markDataEnd();
			reporter.enqueueRecord(pushStatus);
			scheduler.cancelAlarm(2);
			scheduler.cancelAlarm(3);
			if (-1 == reconnectWait) {
				task.setState(task.getOfflineState());
				return 64;
			} else {
				Thread.sleep(reconnectWait * 1000);
				task.setState(task.getOfflineState());
				return 0;
			}

		} catch (InterruptedException e) {
			throw e;
		}
	}

	/**
	 * Result 0 drops the pending click feedback for the message id; result 1 removes it and queues
	 * it again to be resent. Other results, and ids that are not pending, leave the map unchanged.
	 */
	private void handleClickFeedBack(BasePacket res) {
		ClickMsgPacket pkg = (ClickMsgPacket)res;
		Logger.logInfo("ClickFeedBack received result : "+pkg.getResult());
		if (pkg.getResult()==0) {
			if (task.getClickFeedBackMessages().containsKey(pkg.getMsgId())) {
				task.getClickFeedBackMessages().remove(pkg.getMsgId());
				Logger.logInfo("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
			}
		}else if (pkg.getResult()==1) {
			if (task.getClickFeedBackMessages().containsKey(pkg.getMsgId())) {
				ClickFeedBackMessage message = task.getClickFeedBackMessages().get(pkg.getMsgId());
				task.getClickFeedBackMessages().remove(pkg.getMsgId());
				task.insertClickFeedBack(message);
			}
		}
	}

	/**
	 * Passes the packet to the task's callback dispatch; run calls this only for app id "1004".
	 */
	private void handleRecord(BasePacket res) {
		WesyncMsgPacket packet = (WesyncMsgPacket)res;
		task.dispatchCallbackResponse(packet);

	}

	/**
	 * Reverse heartbeat packets are handed to the task's heartbeat-ack handling.
	 */
	private void handleNotice(BasePacket res) {
		if(task != null)
			task.dealHeartBeatAck((ReverseHeartBeatPacket)res);
	}

	/**
	 * Smart heartbeat replies are handed to the task, which presumably adjusts its smart interval.
	 */
	private void handleQuery(BasePacket res) {
		if(task!= null)
			task.dealSmartHeartBeatResponse((SmartHeartBeatPacket)res);

	}

	@Override
	public boolean matches(ConnectionState state) {
		return 3 == state.getStateId();
	}

	@Override
	public int getStateId() {
		return 3; 
	}

	@Override
	public String toString() {
		return "DataState"; 
	}

}
