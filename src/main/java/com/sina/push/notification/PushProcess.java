/*
 * Base for push handlers with prepare, execute and cleanup steps, plus static helpers that turn a
 * packet's first action into an Intent and build the delete PendingIntent. The Context is static
 * and every constructor overwrites it. So the static helpers need at least one instance to have
 * been created, and they use the most recent one's context.
 */
package com.sina.push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.push.response.ACTS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushUtils;
import com.sina.push.util.Logger;

import java.util.Random;

public abstract class PushProcess {
	protected static Context context;
	protected PushDataPacket packet;

	public PushProcess(Context context, PushDataPacket packet) {
		PushProcess.context = context;
		this.packet = packet;
	}

	
	/**
	 * 将数据打包到intent中
	 * 若没有任何act或解析出错，则返回本应用的启动intent
	 * @param packet
	 * @return
	 */
	public static Intent buildIntent(PushDataPacket packet) {

		Intent intent = buildActionIntent(packet);
		if (packet != null && intent != null) {

			
			// Both keys end with the app id from preferences: the flag marks the intent as coming
			// from a push, and the second extra carries the message id.
			intent.putExtra("key.notification.from.sina.mps"+"."+PreferenceUtil.getInstance(context).getAppId(), true);
			intent.putExtra("key.notification.data.from.sina.mps"+"."+PreferenceUtil.getInstance(context).getAppId(), packet.getMsgId());

		}
		return intent;
	}

	public static PendingIntent createDeleteIntent(String msgId) {
		Intent intent = new Intent();
		
		// Here the app id comes from the manifest metadata "sinapush_appid" instead of
		// preferences, and both the action and the extra key carry it.
		intent.setAction("com.sina.notification.delete.action"+"."+PushUtils.MetaDataReader.getMetaDataInt(context, "sinapush_appid"));
		intent.putExtra("key.notification.data.from.sina.mps"+"."+PushUtils.MetaDataReader.getMetaDataInt(context, "sinapush_appid"), msgId);
		 
		Random rand = new Random();

		// A random request code from 0 to 9,999,999 gives each notification its own PendingIntent.
		// FLAG_CANCEL_CURRENT therefore cancels another notification's delete intent only if the
		// codes collide.
		int reqCode = rand.nextInt(10000000);
		return PendingIntent.getBroadcast(context, reqCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/*
	 * 构建action表
	 */
	private static Intent buildActionIntent(PushDataPacket packet) {
		Intent intent = null;
		try {

			ACTS acts = null;
			// A null packet throws here; the exception is caught below and the launch-intent
			// fallback is used.
			if (packet.getActs().size() > 0) {
				acts = packet.getActs().get(0);
			}

			if (acts != null) {
				String funName = acts.getFunName();
				// "2" targets an explicit component, with args[0] as the package and args[1] as
				// the class, and copies the packet's extras.
				if ("2".equals(funName)) {

					String pckName = acts.getArgs().get(0);
					String activityName = acts.getArgs().get(1);
					intent = new Intent();
					intent.setClassName(pckName,
							activityName);
					 intent.putExtras(packet.getExtra());
					 
				} else if ("3".equals(funName)) {

					// "3" opens the store details page for the package, falling back to the
					// packet's appId when the package name is empty.
					String pckName = acts.getArgs().get(0);
					if (pckName == null || pckName.length() == 0) {
						// 没有包名，则使用packet的appId
						pckName = String.valueOf(packet.getAppId());
					}
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + pckName));

				} else if ("4".equals(funName)) {
					// 对于类型4，直接获取URL

					String remoteUrl = acts.getArgs().get(0);
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(remoteUrl));

				} else if ("6".equals(funName)) {
					 // "6" gets a bare VIEW intent with no data; ImageDialog handles "6"
					 // separately by downloading.
					 intent = new Intent(Intent.ACTION_VIEW);
				}else if ("5".equals(funName)) {
					 // "5" views the URL in args[0], with the default category and NEW_TASK.
					 intent = new Intent(Intent.ACTION_VIEW);
					String urlString = acts.getArgs().get(0);
					Logger.logWarn("url===" + urlString);
					intent.setData(Uri.parse(urlString));
					intent.addCategory(Intent.CATEGORY_DEFAULT);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					
				}
				// An unknown funName leaves intent null, and the code falls through to the
				// fallback.
				if (intent != null) {
					return intent;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* 如果intent没创建成功，尝试启动launge程序 */
		if (null == intent) {
			try {
				// The fallback is the launch intent of the package stored in preferences.
				// getLaunchIntentForPackage returns null when that package has no launcher
				// activity, so the result can still be null.
				intent = context.getPackageManager()
				.getLaunchIntentForPackage(PreferenceUtil.getInstance(context).getPackageName());
			} catch (Exception e2) {
			}
		}
		return intent;
	}
	
	abstract public void prepare();
	
	abstract public void execute();
	
	abstract public void cleanup();
	
}
