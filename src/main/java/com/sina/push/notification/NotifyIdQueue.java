/*
 * Hands out notification ids and keeps at most five of them on screen. One shared instance
 * remembers issued ids in FIFO order. When a sixth id is issued, the oldest is removed and its
 * notification cancelled. Ids are random values from 0 to 9999, redrawn until no tracked id
 * matches.
 */
package com.sina.push.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.sina.push.util.Logger;
import com.sina.push.util.NotificationChannelManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class NotifyIdQueue {
	private static NotifyIdQueue instance;
	private Queue<Integer> queue = null;
	private NotificationManager notificationManager = null;
	private Context context = null;
	//当前单用户只显示5个通知id，超过则依次弹出第一个进行消除
	private int maxSize = 5;
	
	/**
	 * The first caller's context is kept for the life of the process; later contexts are ignored.
	 */
	public static synchronized NotifyIdQueue getInstance(Context context) {
		if(instance == null){
			instance = new NotifyIdQueue(context);
		}
		return instance;
	}
	
	private NotifyIdQueue(Context context){
		this.context = context;
		queue = new LinkedList<Integer>();
		notificationManager = NotificationChannelManager.getInstance(context).getNotificationManager();
	}
	
	public int generateNotifyId() {
		// Uniqueness is checked only against the tracked ids, so an id may repeat one that was
		// already dropped.
		int notifyId = new Random().nextInt(10000);
		while (contains(notifyId)) {
			Logger.logInfo("Queue: notifyId exist.");
			notifyId = new Random().nextInt(10000);
		}

		enqueue(notifyId);

		return notifyId;
	}

	private void enqueue(int id) {
		if (queue == null) {
			queue = new LinkedList<Integer>();
		}
		try {
			// With maxSize 5, queue [3,8,1,9,4] plus id 7 cancels 3 and becomes [8,1,9,4,7].
			if (queue.size() >= maxSize) {
				Integer popedId = queue.poll();
				cancel(popedId.intValue());
			}
			queue.offer(new Integer(id));
		} catch (Exception e) {

			e.printStackTrace();
		}

		dumpQueue();
	}
	
	private void cancel(int id) {
		try {
			// Falls back to the system service if the channel manager gave no manager.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager.cancel(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean contains(int id) {
		if (queue == null) {
			queue = new LinkedList<Integer>();
			return false;
		}
		boolean contains = false;
		try {
			contains = queue.contains(new Integer(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contains;
	}
	
	private void dumpQueue() {
		try {
			StringBuffer strBuff = new StringBuffer("Queue:");
			Object[] items = (Object[]) queue.toArray();
			for (int i = 0; i < items.length; i++) {
				Integer item = (Integer) items[i];
				strBuff.append("->" + item.intValue());
			}
			Logger.logInfo(strBuff.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
