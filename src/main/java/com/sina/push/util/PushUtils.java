/*
 * Static helpers for the push client, grouped loosely. Icons are scaled to the screen, read from
 * and written to a cache directory on external storage, and fetched with HttpHelper when not
 * cached. Other helpers encode Bundles as multipart form fields, normalise the locale, format
 * bytes and collections, build a hashed device identifier and a user-agent string, and read app id
 * and manifest metadata. Service start goes through getExplicitIntent and startServiceSafely, and
 * resetWithDelay clears the power-save flag and re-sets it from a background thread after
 * PushConfig.defaultTimeoutMillis.
 */
package com.sina.push.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.gdid.HttpHelper;
import com.sina.push.service.PushService;
import com.sina.push.service.SinaPushService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class PushUtils {

	/**
	 * Fits the bitmap into a box of 350 px scaled from a 480x800 reference screen and never
	 * enlarges it; returns null if createBitmap throws.
	 */
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		// Targets: e.g. a 720x1280 screen gives 350*1.5=525 wide and 350*1.6=560 high, which are
		// then divided by the bitmap size to get ratios.
		double widthScale = 350 * (context.getResources().getDisplayMetrics().widthPixels / 480.0);
		double heightScale = 350 * (context.getResources().getDisplayMetrics().heightPixels / 800.0);
		heightScale = heightScale / bmHeight;
		widthScale = widthScale / bmWidth;
		float scale;
		// Picks the smaller ratio below 1, or 1 if both fit; e.g. a 700x300 bitmap on that screen
		// gets 525/700=0.75 and 560/300≈1.87, so scale 0.75 and a 525x225 result.
		if (heightScale >= 1 && widthScale >= 1)
			scale = 1F;
		else if (heightScale >= 1 && widthScale < 1)
			scale = (float) widthScale;
		else if (heightScale < 1 && widthScale >= 1)
			scale = (float) heightScale;
		else if (heightScale < 1 && widthScale < 1) {
			if (heightScale > widthScale)
				scale = (float) widthScale;
			else
				scale = (float) heightScale;
		} else
			scale = 0;
		Matrix martrix = new Matrix();
		martrix.postScale(scale, scale);
		Bitmap scaled = null;
		try {
			scaled = Bitmap.createBitmap(bitmap, 0, 0, bmWidth, bmHeight,
					martrix, true);
			Logger.logVerbose("bmWidth bmHeight f1 d3 d6 :" + bmWidth + " "
					+ bmHeight + " " + scale + " " + heightScale + " " + widthScale + "   "
					+ scaled);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return scaled;
	}
	
	/**
	 * Joins the lines without separators, so "a\nb" comes back as "ab"; IO errors propagate to the
	 * caller.
	 */
	public static String readStreamToString(InputStream inputstream)
			throws IOException {

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputstream));
		
		StringBuffer stringbuffer = new StringBuffer();
		try {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringbuffer.append(line);
			}
			bufferedReader.close();
		} catch (IOException e) {
			throw e;
		}
		return stringbuffer.toString();
	}

	/**
	 * Builds multipart fields for every non-byte[] entry; each field is followed by "\r\n--" plus
	 * the boundary s, so the caller writes the opening boundary. A null bundle gives "".
	 */
	public static String bundleToFormData(Bundle bundle, String s) {
		if (bundle == null)
			return "";

		StringBuilder stringbuilder = new StringBuilder();
		for (Iterator iterator = bundle.keySet().iterator(); iterator.hasNext();) {

			String name = (String) iterator.next();
			Object obj = bundle.get(name);
			// byte[] values are skipped entirely, not sent as empty fields.
			if (obj != null && (obj instanceof byte[]))
				continue;
			// Bundle.getString yields null for non-String values, so those are sent as empty
			// strings.
			String value = bundle.getString(name);
			if (value == null)
				value = "";
			stringbuilder.append((new StringBuilder(
					"Content-Disposition: form-data; name=\"")).append(
					URLEncoder.encode(name)).append("\"\r\n\r\n").append(
					URLEncoder.encode(value)).toString());
			// E.g. key "a", value "b c", boundary B gives: Content-Disposition: form-data;
			// name="a", a blank line, then b+c, then "\r\n--B\r\n", since URLEncoder turns spaces
			// into "+".
			stringbuilder.append((new StringBuilder("\r\n--"))
					.append(s).append("\r\n").toString());
		}

		return stringbuilder.toString();
	}

	/**
	 * Lower-cased locale string with every English variant folded to "en": "en_US" gives "en",
	 * while "zh_CN" gives "zh_cn".
	 */
	public static String getLanguage(Context context) {
		String s = context.getResources().getConfiguration().locale.toString()
				.toLowerCase();
		if (TextUtils.isEmpty(s))
			return s;
		if (s.startsWith("en"))
			return "en";
		else
			return s;
	}

	/**
	 * Reads the bytes big-endian, each masked to 0..255, with the last byte least significant:
	 * {0x01, 0x02} gives 258; an empty array gives 0.
	 */
	public static int bytesToInt(byte[] bytes) {
		int i = bytes.length - 1;
		int j = 0;
		for (int k = i; k >= 0; k--)
			j += (bytes[k] & 0xff) << (i - k) * 8;

		return j;
	}

	/**
	 * Hex digits are not zero-padded: bytes {0x0A, 0xFF} with label "k" log "k: a ff ". Null or
	 * empty arrays log nothing.
	 */
	public static void logHexBytes(String s, byte bytes[]) {
		if (bytes == null || bytes.length == 0)
			return;
		StringBuilder stringbuilder = new StringBuilder((new StringBuilder())
				.append(s).append(": ").toString());
		int i = bytes.length;
		for (int j = 0; j < i; j++) {
			byte b = bytes[j];
			stringbuilder.append((new StringBuilder()).append(
					Integer.toHexString(b & 0xff)).append(" ").toString());
		}

		Logger.logDebug(stringbuilder.toString());
	}

	public static boolean isSdCardExist() {
		boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (mounted) {
			Logger.logDebug("isSDCardExist = " + String.valueOf(true));
		} else {
			Logger.logDebug("isSDCardExist = " + String.valueOf(false));
		}
		return mounted;
	}

	/**
	 * Total byte length of all files below the directory, recursing into subdirectories; a
	 * non-directory argument returns -1.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (!file.isDirectory())
			return -1;
		File aFile[] = file.listFiles();
		for (int i = 0; i < aFile.length; i++) {
			if (aFile[i].isDirectory()) {
				size += getFolderSize(aFile[i]);
			} else {
				size += aFile[i].length();
			}
		}
		return size;
	}

	/**
	 * Returns null when external storage is not mounted, and the cache callers treat null as
	 * having no cache.
	 */
	public static String getIconCacheDir() {
		String s = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(s))
			return (new StringBuilder()).append(
					Environment.getExternalStorageDirectory().toString())
					.append("/sina/mps/icon/").toString();
		else
			return null;
	}

	/**
	 * Returns null for an empty key, unmounted storage or a missing file; otherwise whatever
	 * BitmapFactory decodes, which is null for unreadable data.
	 */
	public static Bitmap loadCachedIcon(String s) {

		FileInputStream fileinputstream;
		String cacheDir;
		File file;
		Bitmap bitmap;
		fileinputstream = null;
		bitmap = null;
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		cacheDir = getIconCacheDir();
		if (cacheDir == null)
			return null;
		// The file name comes from toSafeFileName, the same mapping saveIconToCache uses, so a
		// save and a load with the same key hit the same file.
		file = new File(cacheDir, toSafeFileName(s));
		if (!file.exists()) {
			return null;
		}

		try {
			fileinputstream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fileinputstream);
		} catch (FileNotFoundException e) {
			if (fileinputstream != null)
				try {
					fileinputstream.close();
				} catch (IOException e1) {
					bitmap = null;
				}
			bitmap = null;
			return bitmap;
		} finally {
			// Closes the stream on every path, including after a successful decode.
			if (fileinputstream != null)
				try {
					fileinputstream.close();
				} catch (IOException e2) {

				}
		}
		return bitmap;
	}

	/**
	 * Cache first, then a download through HttpHelper; a downloaded bitmap is not written to the
	 * cache here.
	 */
	public static Bitmap getIcon(String s) {

		Bitmap bitmap = loadCachedIcon(s);

		if (bitmap == null) {
			bitmap = HttpHelper.downloadBitmap(s);
		}
		return bitmap;
	}

	public static String toSafeFileName(String s) {
		if (s == null || "".equals(s.trim())) {
			return null;
		} else {
			s = s.replace('/', '_');
			return s.replace(':', '_');
		}
	}

	/**
	 * Creates the cache directory if needed; an unmounted card makes this a no-op, and a file that
	 * cannot be opened throws FileNotFoundException.
	 */
	public static void saveIconToCache(String s, Bitmap bitmap)
			throws FileNotFoundException {
		String cacheDir = getIconCacheDir();
		if (cacheDir == null)
			return;
		File file = new File(cacheDir);
		if (!file.exists())
			file.mkdirs();
		File iconFile = new File(cacheDir, toSafeFileName(s));
		FileOutputStream fileoutputstream = new FileOutputStream(iconFile);
		try {
		// The format is chosen by "png" anywhere in the lower-cased key, not only as an extension;
		// any other key is saved as JPEG at quality 100.
		if (s.toLowerCase().contains("png")) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100,
					fileoutputstream);
		} else {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100,
					fileoutputstream);
		}
		} finally {
			try {
				fileoutputstream.close();
			} catch (IOException e) {
			}
		}

	}

	public static class MetaDataReader {

		/**
		 * Returns null when the application has no metadata, the key is absent, or the package
		 * lookup throws.
		 */
		private static Object readMetaData(Context context, String name) {
			String packageName = context.getPackageName();
			Object metaValue = null;
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				if (appInfo.metaData != null) {
					metaValue = appInfo.metaData.get(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return metaValue;
		}

		/**
		 * Looks the key up twice and casts to Integer, so a missing key gives 0 and a non-integer
		 * value throws ClassCastException.
		 */
		public static int getMetaDataInt(Context context, String name) {
			if (readMetaData(context, name) != null) {
				return (Integer) readMetaData(context, name);
			} else {
				return 0;
			}

		}

	}

	/**
	 * Joins the device id, subscriber id and Wi-Fi MAC and passes the result to Md5Util.md5Hex; a
	 * failed lookup keeps the empty string, but a null return is joined as "null".
	 */
	public static String getDeviceIdentifier(Context context) {
		String intei = "";
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			intei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String deviceInfo;
		// Only when all three are empty or null is the fixed "default_no_info" used, so such
		// devices share one identifier.
		if (TextUtils.isEmpty(intei) && TextUtils.isEmpty(imsi)
				&& TextUtils.isEmpty(mac)) {
			deviceInfo = "default_no_info";
		} else {
			deviceInfo = intei + imsi + mac;
		}

		return Md5Util.md5Hex(deviceInfo);
	}

	/**
	 * 得到mac地址
	 */
	public static String getMacAddress(Context context) {
		// 获取mac地址：
		String macAdress = null;
		// Any failure, such as a missing WifiManager, returns null.
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAdress = wifiInfo.getMacAddress();
			Logger.logVerbose("device mac: " + macAdress);
			return macAdress;
		} catch (Exception e) {
		}
		return macAdress;
	}

	/**
	 * Joins with commas inside braces: {"a","b"} gives "{a,b}"; null or empty gives "{}".
	 */
	public static String arrayToString(String keys[]) {
		StringBuffer sb = new StringBuffer("{");
		if (keys != null && keys.length > 0) {
			for (int i = 0; i < keys.length; i++) {
				sb.append(keys[i]);
				if (i < keys.length - 1) {
					sb.append(",");
				}
			}
		}
		sb.append("}");
		return sb.toString();
	}

	public static String listToString(List<String> list) {
		StringBuffer sb = new StringBuffer("{");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Appending "" turns a null element into the text "null".
				sb.append(list.get(i) + "");
				if (i < list.size() - 1) {
					sb.append(",");
				}
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * The version part is empty when the package lookup fails.
	 */
	public static String getUserAgent(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String aid = "sinaweibo";
		String ver = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (info != null) {
				ver = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		String sys = "android";
		// Layout is "<manufacturer> <model>__sinaweibo__<versionName>__android<release>".
		return String.format("%s__%s__%s__%s", manufacturer + " " + model, aid, ver, sys + Build.VERSION.RELEASE);
	}
	
	/**
	 * True for a stored app id of 20000 to 29999; an empty id gives false, and a non-numeric id
	 * throws NumberFormatException.
	 */
	public static boolean isUidInRange(Context context) {
		PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
		if(TextUtils.isEmpty(mPreferenceUtil.getAppId()))
			return false;
		else {
			int uid = Integer.valueOf(mPreferenceUtil.getAppId());
			if(uid > 19999 && uid < 30000){
				return true;
			} else
				return false;
		}
	}
	
	/**
	 * Same parsing as isUidInRange, but true only for exactly 1004.
	 */
	public static boolean isUid1004(Context context) {
		PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(context);
		if(TextUtils.isEmpty(mPreferenceUtil.getAppId()))
			return false;
		else {
			int uid = Integer.valueOf(mPreferenceUtil.getAppId());
			if(uid == 1004){
				return true;
			} else
				return false;
		}
	}

	/**
	 * Runs on its own thread started by resetWithDelay; the flag is set back to true in finally,
	 * so an interrupted sleep re-enables it early.
	 */
	private static class DelayedEnableTask implements Runnable {

		private Context context;

		public DelayedEnableTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(PushConfig.defaultTimeoutMillis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				PreferenceUtil.getInstance(context).setPowerSaveFlag(true);
			}
		}
	}
	
	/**
	 * Explicit intent could more correctly to start service
	 * to get rid of exceptions like this: 
	 * java.lang.IllegalArgumentException: Service Intent must be explicit
	 */
	public static Intent getExplicitIntent(Context mContext, Intent intent){
		Logger.logDebug("getExplicitIntent");
		PackageManager pm = mContext.getPackageManager();
		// The lookup intent carries only the action and this package, so extras and data do not
		// affect which services match.
		Intent mIntent = new Intent(intent.getAction());
		mIntent.setPackage(mContext.getPackageName());
		List<ResolveInfo> resolveInfos = null;
		try {
			resolveInfos = pm.queryIntentServices(mIntent, 0);
		} catch (Throwable e1) {
			Logger.logCriticalWithThrowable("Exception when getExplicitIntent", e1);
		}
		// With no match, API 21+ targets SinaPushService directly, while older releases get only
		// the package restriction on a copy of the intent.
		if(resolveInfos == null || resolveInfos.size() < 1){
			Logger.logDebug("resolveInfos == null || resolveInfos.size() < 1");
			if(android.os.Build.VERSION.SDK_INT >= 21){
				Logger.logDebug("SDK_INT >= 21 need Explicit intent to start service");
				Intent explicitIntent = new Intent(intent);
				explicitIntent.setPackage(mContext.getPackageName());
				explicitIntent.setClass(mContext,SinaPushService.class);
				return explicitIntent;
			}else {
				Intent packageIntent = new Intent(intent);
				packageIntent.setPackage(mContext.getPackageName());
				return packageIntent;
			}
		}
		
		ResolveInfo serviceInfo = resolveInfos.get(0);
		// Starts from the first match and takes the last one in this app's package, if any, then
		// copies the original intent with that component.
		for(ResolveInfo info : resolveInfos){
			if(info.serviceInfo.packageName.equals(mContext.getPackageName())){
				serviceInfo = info;
			}
		}
		String packageName = serviceInfo.serviceInfo.packageName;
		Logger.logDebug("PackageName="+packageName);
		String className = serviceInfo.serviceInfo.name;
		Logger.logDebug("ComponentName="+className);
		ComponentName component = new ComponentName(packageName, className);
		Intent explicitIntent = new Intent(intent);
		explicitIntent.setComponent(component);
		return explicitIntent;
	}

	/**
	 * Clears the power-save flag at once; each call starts a new thread that sets it back to true
	 * after PushConfig.defaultTimeoutMillis.
	 */
	public static void resetWithDelay(Context context) {
		PreferenceUtil.getInstance(context).setPowerSaveFlag(false);
		new Thread(new DelayedEnableTask(context)).start();
	}

	/**
	 * Null context or intent is ignored; otherwise the result of
	 * GreySwitchUtil.isNewServiceEnabled decides between PushService.start and a plain
	 * startService whose exceptions are logged, not thrown.
	 */
	public static void startServiceSafely(Context context, Intent service){
		{
			if(null == context || null == service){
				return;
			}

			boolean isNewServiceEnabled = GreySwitchUtil.isNewServiceEnabled(context);
			Logger.logDebug("startServiceSafely, newServiceEnabled = " + isNewServiceEnabled);

			if (isNewServiceEnabled) {
				PushService.start(context, service);
			} else {
				try {
					context.startService(service);
				} catch (Exception e) {
					Logger.logCriticalWithThrowable("start Service Error", e);
				}
			}
		}
	}
}
