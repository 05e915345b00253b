/*
 * Receives downstream push packets, filters repeats and hands each packet on from one dedicated
 * thread. PushService checks new ids with isDuplicate(), which records them in pushedIds. It then
 * calls enqueue(), which starts the dispatch thread if it is not already running. That thread
 * blocks in handleMessages() on the queue. It drops packets while the owning service is shutting
 * down, gives SDK-handled push data to the dispatcher and broadcasts the rest to the app. The id
 * list is reloaded from the database at construction and written back in stop().
 */
package com.sina.push.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.push.executor.ThreadPoolManager;
import com.sina.push.datacenter.PushDatabaseHelper;
import com.sina.push.notification.PushDispatcher;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.packet.BasePacket;
import com.sina.push.service.packet.PushDataResponse;
import com.sina.push.util.Logger;
import com.sina.push.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageReceiveHandler {

	/**
	 * Unbounded queue filled by enqueue() from any thread and drained only by the dispatch thread.
	 */
	private LinkedBlockingQueue<BasePacket> messageQueue = new LinkedBlockingQueue<BasePacket>();

	/**
	 * Only one of service and pushService is set, depending on which constructor ran;
	 * handleMessages() checks the shutdown flag of whichever one is non-null.
	 */
	private SinaPushService service = null;
	private PushService pushService = null;
	PushDatabaseHelper dbHelper;

	volatile boolean running = false;
	private Thread dispatchThread = null;
	private PushDispatcher connection;
	/**
	 * Recent message ids used for duplicate detection. They are filled asynchronously by
	 * InitPushListTask, trimmed by recordId() and saved to "pushdata" by stop().
	 */
	List<String> pushedIds = new ArrayList<String>();

	private Context context;
	private PreferenceUtil config;
	/**
	 * Set by MessageReceiveLoop on the dispatch thread so that stop() can quit it.
	 */
	Looper looper = null;

	public MessageReceiveHandler(SinaPushService service) {
		this.service = service;
		context = this.service.getApplicationContext();
		dbHelper = new PushDatabaseHelper(service);
		config = PreferenceUtil.getInstance(this.service);
		connection = this.service.getConnection();
		loadCachedIds();

		Logger.logInfo("Cached Push list.size=" + pushedIds.size());
	}

	public MessageReceiveHandler(PushService pushService) {
		this.pushService = pushService;
		context = this.pushService.getApplicationContext();
		dbHelper = new PushDatabaseHelper(pushService);
		config = PreferenceUtil.getInstance(context);
		connection = pushService.getPushConnection();
		loadCachedIds();

		Logger.logInfo("Cached Push list.size=" + pushedIds.size());
	}

	/**
	 * The load runs on the shared thread pool. The size logged by the constructors can therefore
	 * be read before any stored id has been added.
	 */
	private void loadCachedIds() {
		ThreadPoolManager.getInstance().execute(new InitPushListTask(this));
	}

	public void start() {
		running = true;
		// 启动处理线程
		dispatchThread = new Thread(new MessageReceiveLoop(this));
		dispatchThread.setName("Dispatch-message");
		dispatchThread.start();
	}

	/**
	 * The order matters: clearing running first stops both loops from starting another round.
	 * interrupt() then wakes a thread blocked in take(). The ids are then saved, one row per id,
	 * so that InitPushListTask can restore them at the next start.
	 */
	public void stop() {
		running = false;
		if(looper != null) {
			looper.quit();
		}
		dispatchThread.interrupt();

		// 将最近接收的消息ID写入数据库
		for (int i = 0; i < pushedIds.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("msgid", pushedIds.get(i));
			dbHelper.getWritableDatabase().insert("pushdata", null, cv);
		}
	}

	boolean isRunning() {
		return running;
	}

	/**
	 * Null packets are ignored. Adding to the queue before the running check means that a stopped
	 * handler restarts with the packet already waiting.
	 */
	void enqueue(BasePacket packet) {
		if (messageQueue == null || packet == null) {
			return;
		}

		Logger.logInfo("MessageReceiveHandler->insertMessage:[type="+packet.getType()+"]");
		messageQueue.add(packet);
		if (!this.isRunning()) {
			this.start();
		}
	}

	/**
	 * 除去重复Push消息
	 * 
	 * @param msgId
	 * @return true 是 false 否
	 */
	public boolean isDuplicate(String msgId) {
		/** msgId不为空 */
		if (!TextUtils.isEmpty(msgId)) {
			if (pushedIds.contains(msgId)) {
				// 已经存在
				return true;
			}

			// 记录
			recordId(msgId);
		}
		return false;
	}

	/**
	 * 记录最近100条PushData信息
	 * 
	 * @param msgId
	 */
	private synchronized void recordId(String msgId) {
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		try {
			for (int i = 0; i < pushedIds.size() - 100 + 1; i++) {
				pushedIds.remove(0);
			}
			// Exceptions from the list are swallowed, so a failed record only costs duplicate
			// detection for that id.
			pushedIds.add(msgId);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the dispatch thread until running is cleared or take() is interrupted. Interruption
	 * breaks out of the loop, which lets stop() end a thread that is blocked waiting.
	 */
	final void handleMessages() {
		Logger.logInfo("MessageReceiverHandler handleMessages...");

		while (running) {

			if (this.messageQueue == null) {
				break;
			}

			Logger.logInfo("--MessageReceiveHandler(" + this.messageQueue.size() + ")->handleMessages---waiting");
			BasePacket serviceMsg = null;
			try {
				serviceMsg = this.messageQueue.take();
			} catch (InterruptedException e) {
				Logger.logInfo("mMsgQueue take interrupt : " + e.getMessage());
				break;
			}
			Logger.logInfo("Handler dispatch ServiceMsg:[type="+serviceMsg.getType()+"]");

			// 若服务已被标识结束使用，则不再处理消息
			if (service != null) {
				if (service.isStopping()) {
					Logger.logWarn("ignore messages when ShutDown");
					continue;
				}
			} else if (pushService != null) {
				if (pushService.isShutDown()) {
					Logger.logWarn("ignore messages when ShutDown");
					continue;
				}
			}

			// Packets the SDK dispatched itself are finished here. Only packets it declined reach
			// the broadcast below.
			if (handleDownstream(serviceMsg)) {
				Logger.logDebug("SDK处理 一条下行消息完毕");
				continue;
			}

			// The broadcast is limited to this app's package, and the app id is appended to the
			// action, so only the matching app's receiver gets the push data under action code
			// 10001.
			if (serviceMsg instanceof PushDataResponse) {
				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				intent.putExtra("action", 10001);
				intent.putExtra("KEY_MSG_MPS_PUSH_DATA", ((PushDataResponse) serviceMsg).getPushDataPacket());
				intent.setAction("com.sina.push.msg.broadcast." + config.getAppId());
				Logger.logDebug("MessageReceiveHandler, 发送透传广播");
				context.sendBroadcast(intent);
			}

		}

	}

	/**
	 * Returns true only for type 1002 packets whose push data is not marked as handled by the app.
	 * Those go to the PushDispatcher. Any other type, or app-handled data, returns false so that
	 * the caller can broadcast it.
	 */
	private boolean handleDownstream(BasePacket msg) {
		int type = msg.getType();
		Logger.logDebug("onHandle type=" + type);
		if (type == 1002) {
			PushDataResponse pushDataResponse = (PushDataResponse) msg;
			if (pushDataResponse.getPushDataPacket().isHandledByApp()) {
				return false;
			}
			PushDataPacket pushData = pushDataResponse.getPushDataPacket();
			connection.dispatch(pushData);
			Logger.logInfo("SDK onHandle...serviceMsg [type=" + type+ "]");
			return true;
		} else {
			return false;
		}
	}

}
