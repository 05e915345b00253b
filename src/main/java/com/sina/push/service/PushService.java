/*
 * Background push service that owns the connection pieces and routes work between them.
 * initialize() registers three permission-guarded receivers and creates the ChannelManager, the
 * alarm manager and the receive and send handlers. onHandleWork() and handleChannelIntent() turn
 * incoming intents into Commands. Upload and business payloads are queued on the send handler, and
 * every other command goes straight to the ChannelManager. Push and Wesync packets from the
 * channels arrive in onPushMessage() and onWesyncPacket(), and pushLastActive is updated for later
 * duration records. onDestroy() undoes initialize() and stops both handlers.
 */
package com.sina.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sina.push.channel.ChannelManager;
import com.sina.push.gdid.ChannelStateHelper;
import com.sina.push.receiver.LanguageChangeReceiver;
import com.sina.push.receiver.ServiceIntentReceiver;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.WesyncData;
import com.sina.push.notification.PushDispatcher;
import com.sina.push.notification.PushReceiver;
import com.sina.push.parse.PushDataParser;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.packet.BasePacket;
import com.sina.push.service.packet.BusinessPacket;
import com.sina.push.service.packet.PushDataResponse;
import com.sina.push.service.packet.UploadPacket;
import com.sina.push.util.ConnectionStats;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;

import java.util.Random;
import java.util.UUID;

public class PushService extends JobWorkService {

	private Context context;
	private PushDispatcher pushConnection;
	PushAlarmManager alarmManager;

	private PreferenceUtil config = null;
	private PushLogManager mPushDataManager;

	private MessageReceiveHandler receiveHandler = null;
	private MessageSendHandler sendHandler = null;
	private LockThread lockThread;

	private ChannelManager channelManager = null;

	/**
	 * Set only by scheduleStop(). Once true, both handlers discard every packet they take from
	 * their queues.
	 */
	private boolean shutDown = false;

	private BroadcastReceiver configReceiver;
	private BroadcastReceiver showDialogReceiver;
	private BroadcastReceiver adapterReceiver;

	/**
	 * Created when the service is constructed and bound to that thread's Looper; scheduleStop()
	 * posts to it.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		config = PreferenceUtil.getInstance(context);
		mPushDataManager = PushLogManager.getInstance(context);
		lockThread = new LockThread(context);

		Logger.setTag("1004");

		Logger.logDebug("SinaPushNewService.onCreate: [push=" + config.isPushEnabled() + ",gdid=" + config.getGdid()
				+ ",appid=" + config.getAppId() + ",aid=" + config.getAid() + ",uid=" + config.getUid() + "]");

		// 初始化服务
		initialize();
	}

	/**
	 * initialize components
	 */
	private void initialize() {
		Logger.logDebug("初始化SinaPushNewService....");

		mPushDataManager.enqueueClear();

		// 开始统计Service保活数据
		config.getEventLogger().markServiceStart();

		// These preference flags and a fresh random uuid mark the service as live; onDestroy()
		// resets both flags.
		config.setPushEnabled(true);
		config.setCanPush(1);
		config.setUuid(UUID.randomUUID().toString());

		pushConnection = new PushDispatcher(this);

		// Register a BroadcastReceiver for Config changed action
		configReceiver = new LanguageChangeReceiver();
		// Each receiver requires senders to hold a permission whose name ends in the app id, so
		// only holders of that app's permission can deliver these intents.
		registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED),
				"com.sina.push.sdk.broadcast.permission" + config.getAppId(), null);

		// register a BroadcastReceiver for ShowDialog action
		showDialogReceiver = new PushReceiver();
		registerReceiver(showDialogReceiver, new IntentFilter("com.sina.showdialog.action." + config.getAppId()),
				"com.sina.push.sdk.broadcast.permission" + config.getAppId(), null);

		// register a BroadcastReceiver for Adapter ServiceAction
		adapterReceiver = new ServiceIntentReceiver(this);
		registerReceiver(adapterReceiver,
				new IntentFilter("com.sina.new.pushservice.adapter.action." + config.getAppId()),
				"com.sina.push.sdk.broadcast.permission" + config.getAppId(), null);
		Logger.logDebug("register ServiceAction Receiver, action = com.sina.new.pushservice.adapter.action."
				+ config.getAppId());

		ChannelStateHelper.init(getApplicationContext());

		// 初始化Channel管理类
		channelManager = new ChannelManager(this);

		// 初始化PushAlarmManager
		alarmManager = new PushAlarmManager(this);

		// 异步处理消息服务
		receiveHandler = new MessageReceiveHandler(this);
		receiveHandler.start();

		// 异步发送消息服务
		sendHandler = new MessageSendHandler(this);
		sendHandler.start();

		// 记录相关时间
		if (config.getPushLastActive() - config.getStartAnchor() > 3000) {
			mPushDataManager.recordPushDuration(context, config.getOrgType(), config.getStartAnchor(),
					config.getPushLastActive() - config.getStartAnchor());
		}
		config.setStartAnchor(System.currentTimeMillis());
		config.setPushLastActive(System.currentTimeMillis());
		config.setOrgType(0);
	}

	/**
	 * destroy components
	 */
	@Override
	public void onDestroy() {
		Logger.logDebug("onDestroy! appid=" + config.getAppId());

		config.getEventLogger().markConnectAttempt();
		config.getEventLogger().setErrType(ConnectionStats.TYPE_OTHER);
		config.getEventLogger().setErrorMsg("Service onDestroy");
		mPushDataManager.enqueueRecord(config.getEventLogger());

		config.setPushLastActive(System.currentTimeMillis());

		// 注销BroadcastReceiver
		if (configReceiver != null) {
			unregisterReceiver(configReceiver);
			configReceiver = null;
		}
		if (showDialogReceiver != null) {
			unregisterReceiver(showDialogReceiver);
			showDialogReceiver = null;
		}
		if (adapterReceiver != null) {
			unregisterReceiver(adapterReceiver);
			adapterReceiver = null;
		}
		// 注销所有Push Channel
		if (channelManager != null) {
			// Command 501 is sent without a channel code. The reference is then cleared so that
			// onHandleWork() and handleChannelIntent() stop routing commands to it.
			Command command = new Command();
			command.setCmdCode(501);
			channelManager.handleCommand(command);
			channelManager = null;
		}

		// 注销PushAlarmManager
		try {
			if (alarmManager != null) {
				alarmManager.unregister();
				alarmManager.cancelAll();
			}
		} catch (Exception e) {
			Logger.logCriticalWithThrowable("SinaPushService PushAlarmManager error", e);
			e.printStackTrace();
		}

		// 停止消息处理线程
		if (receiveHandler != null) {
			receiveHandler.stop();
		}

		if (sendHandler != null) {
			sendHandler.stop();
		}

		config.setPushEnabled(false);
		config.setCanPush(0);

		super.onDestroy();
	}

	public ChannelManager getChannelManager() {
		return channelManager;
	}

	public PushDispatcher getPushConnection() {
		return pushConnection;
	}

	public PushAlarmManager getAlarmManager() {
		return alarmManager;
	}

	public PreferenceUtil getConfig() {
		return config;
	}

	public PushLogManager getDataManager() {
		return mPushDataManager;
	}

	public MessageSendHandler getSendHandler() {
		return sendHandler;
	}

	public boolean isShutDown() {
		return shutDown;
	}

	/**
	 * All starts go through the job queue under job id 10001, and each intent is delivered to
	 * onHandleWork().
	 */
	public static void start(Context context, Intent intent){
		JobWorkService.enqueueWork(context, PushService.class, 10001, intent);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		Command command = new Command(intent);
		Logger.logDebug("SinaPushNewService onStart: " + command.toString() + ",time:" + System.currentTimeMillis());

		if (command == null)
			return;

		if (command.getCmdCode() == 624) {
			Logger.logDebug("start to lock Service to keep alive");
			// run() is called directly and not through start(), so this work item sleeps on the
			// calling thread for lockTime and delays any later queued work.
			lockThread.run();
			return;
		}
		Logger.logDebug("SinaPushService onStart after keep alive: " + command.toString() + ",time:"
				+ System.currentTimeMillis());
		// The routing below matches handleChannelIntent(). Command 608 becomes an UploadPacket
		// with a generated id only when the app id is "1004". Every other 608 and every 613
		// becomes a BusinessPacket. All other codes go to the ChannelManager.
		if (command.getCmdCode() == 608
				|| command.getCmdCode() == 613) {
			if ("1004".equals(config.getAppId())
					&& command.getCmdCode() == 608) // UploadMessage
			{
				byte[] msg = command.getByteArray();
				final String msgId = createMessageId();
				final UploadMessage uploadMessage = new UploadMessage(msg, msgId);
				UploadPacket packet = new UploadPacket();
				packet.setAppId(config.getAppId());
				packet.setUploadMessage(uploadMessage);
				if (sendHandler != null) {
					sendHandler.enqueue(packet);
				}
			} else {
				byte[] message = command.getByteArray();
				final BusinessMessage businessMessage = new BusinessMessage(message);
				BusinessPacket packet = new BusinessPacket();
				packet.setAppId(config.getAppId());
				packet.setBusinessMessage(businessMessage);
				if (sendHandler != null) {
					sendHandler.enqueue(packet);
				}
			}
		} else {
			if (command != null && channelManager != null) {
				channelManager.handleCommand(command);
			}
		}
	}

	public void handleChannelIntent(Intent intent) {
		Command command = new Command(intent);
		if (command == null)
			return;
		Logger.logDebug("SinaPushNewService, doChannelOperation, cmdCode = " + command.getCmdCode());
		if (command.getCmdCode() == 608
				|| command.getCmdCode() == 613) {
			if ("1004".equals(config.getAppId())
					&& command.getCmdCode() == 608) // UploadMessage
			{
				byte[] msg = command.getByteArray();
				final String msgId = createMessageId();
				final UploadMessage uploadMessage = new UploadMessage(msg, msgId);
				UploadPacket packet = new UploadPacket();
				packet.setAppId(config.getAppId());
				packet.setUploadMessage(uploadMessage);
				if (sendHandler != null) {
					sendHandler.enqueue(packet);
				}
			} else {
				byte[] message = command.getByteArray();
				final BusinessMessage businessMessage = new BusinessMessage(message);
				BusinessPacket packet = new BusinessPacket();
				packet.setAppId(config.getAppId());
				packet.setBusinessMessage(businessMessage);
				if (sendHandler != null) {
					sendHandler.enqueue(packet);
				}
			}
		} else if (command != null && channelManager != null) {
			channelManager.handleCommand(command);
		}
	}

	/**
	 * Called with raw push packets. The parsed packet's MPS uniq id is checked for duplicates and,
	 * if new, recorded. It is then wrapped as a PushDataResponse for MessageReceiveHandler. A
	 * parse or handling exception is printed and the packet is dropped, but the active time is
	 * still updated. A duplicate returns early without updating it.
	 */
	public void onPushMessage(PushMsgPacket pushMsgPacket) {
		Logger.logDebug("---RECV A　PUSH　MSG---");
		try {
			PushDataPacket dataPacket = PushDataParser.parsePushData(pushMsgPacket.getMsgId(),
					pushMsgPacket.getMsgData());

			Logger.logVerbose(dataPacket.getSrcJson()+"==="+dataPacket.toString());
			
			String msgId = dataPacket.getMps().getUniqId();
			if (receiveHandler.isDuplicate(msgId)) {
				// msgId不为空进行过滤判断
				Logger.logDebug("Message [id=" + msgId + "] exists, No need to insert!");
				return;
			}

			PushDataResponse pushData = new PushDataResponse();
			pushData.setAppId(String.valueOf(dataPacket.getAppId()));
			pushData.setPushDataPacket(dataPacket);
			insertMessage(pushData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 记录时间
		config.setPushLastActive(System.currentTimeMillis());
	}

	private void insertMessage(BasePacket message) {
		Logger.logVerbose("--SinaPushService-insertMessage---");
		try {
			if (receiveHandler != null && message != null) {
				receiveHandler.enqueue(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result is "mpc", then the current time in whole seconds, then nextInt(8999999)+1000000.
	 * The suffix runs from 1000000 when nextInt returns 0 to 9999998 at most, so it always has
	 * seven digits.
	 */
	private static String createMessageId() {
		return "mpc" + (int) (System.currentTimeMillis() / 1000) + (1000000 + new Random().nextInt(8999999));
	}

	/**
	 * Wesync downlink data is not filtered for duplicates. It is broadcast to this package under
	 * action code 10005 on the app-specific broadcast action.
	 */
	public void onWesyncPacket(WesyncMsgPacket wesyncPacket) {
		Logger.logInfo("PUSH SERVICE---RECV A WESYNC PACKET---");
		String _logid = null;
		WesyncData mWesyncData = new WesyncData();
		_logid = wesyncPacket.getLogid();
		mWesyncData.setData(wesyncPacket.getDownData());

		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.putExtra("action", 10005);
		intent.putExtra("KEY_MSG_WESYNC_DATA", mWesyncData);
		intent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
		sendBroadcast(intent);

		Logger.logInfo("Wesync packet: data=" + mWesyncData.getData() + ", logid=" + _logid);
		// 记录时间
		config.setPushLastActive(System.currentTimeMillis());
	}

	/**
	 * Sets the shutdown flag first, so the handlers discard queued work during the 1 s delay
	 * before PushAlarmStopTask runs on the handler.
	 */
	public void scheduleStop() {
		shutDown = true;
		Logger.logDebug("SinaPushService::delay 1S,  stopSelf()");
		handler.postDelayed(new PushAlarmStopTask(this), 1000);
	}

	/**
	 * Never started as its own thread. onHandleWork() calls run() directly for command 624, so the
	 * caller's thread is held for lockTime.
	 */
	private class LockThread extends Thread {
		private long lockTime = -1;

		public LockThread(Context context) {
			lockTime = PreferenceUtil.getInstance(context.getApplicationContext()).getBackgroundInactiveTimeout();
			// A stored timeout of -1 falls back to 300000 ms, which is five minutes.
			if (lockTime == -1) {
				lockTime = 300000;
			}
			Logger.logDebug("LockThread, lockTime = " + lockTime);
		}

		@Override
		public void run() {
			try {
				Thread.sleep(lockTime);
			} catch (InterruptedException e) {
				Logger.logDebug("SinaPushNewService LockThread interrupt success");
				e.printStackTrace();
			}
			Logger.logDebug("SinaPushNewService LockThread finish run");
		}
	}
}
