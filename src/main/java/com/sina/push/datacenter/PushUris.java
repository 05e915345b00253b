package com.sina.push.datacenter;

import android.content.Context;
import android.net.Uri;

import com.sina.push.util.PushUtils;

public class PushUris {
	/**
	 * The provider and the client both build the authority here, so they must agree. The package
	 * name picks the prefix, and the sinapush_appid meta-data int is appended.
	 */
	public static String buildAuthority(Context context) {
		String authority = "com.sina.push.pushprovider.";
		if ("com.sina.weibog3".equals(context.getPackageName())) {
			authority = "com.sina.push.g3.pushprovider.";
		} else if ("com.sina.weibolite".equals(context.getPackageName())) {
			authority = "com.sina.push.lite.pushprovider.";
		}
		
		String result = "";
		try {
			result = authority
					+ PushUtils.MetaDataReader.getMetaDataInt(context,
							"sinapush_appid");
		} catch (Exception e) {
			// If the meta-data cannot be read, the authority is "".
			e.printStackTrace();
		}
		return result;
	}

	public static Uri getGdidUri(Context context) {
		return Uri.parse("content://" + buildAuthority(context) + "/push/gdid");
	}
	
	public static Uri getGxGdidUri(Context context) {
		return Uri.parse("content://" + buildAuthority(context) + "/push/gx_gdid");
	}
	
	public static Uri getAppidUri(Context context) {
		return Uri.parse("content://" + buildAuthority(context) + "/push/appid");
	}
}
