/*
 * Reads and writes single preference values through the push content provider, using the URIs
 * built by PushUris. Failures are logged: queryValue then returns "", and updateValue returns
 * without writing.
 */
package com.sina.push.datacenter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.push.util.Logger;

/**
 * Push数据访问代理
 * 
 */
public class PushProviderClient {
	private ContentResolver resolver;

	public PushProviderClient(Context context) {
		resolver = context.getContentResolver();
	}

	public String queryValue(Uri uri) {
		String value = "";
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, null, null, null);
			// Only the first row's first column is read, which is the one column the provider
			// projects for the URI.
			if (cursor != null && cursor.moveToNext()) {
				value = cursor.getString(0);
			}
		} catch (Throwable e) {
			Logger.logCritical("getProviderValue: " + uri + ", excep:"
							+ e.getMessage());
		}finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
		Logger.logVerbose("getProviderValue:["+uri+","+value+"]");
		return value;
	}

	public void updateValue(Uri uri, String value) {
		Logger.logVerbose("setProviderValue:["+uri+","+value+"]");
		// Empty or null values are never written, so a stored value cannot be cleared through this
		// method.
		if(TextUtils.isEmpty(value)||uri==null) {
			return;
		}
		try {
			// A path "/push/gdid" splits into "", "push", "gdid", so index 2 is the column name
			// the provider's update expects.
			String key = uri.getPath().split("/")[2];
			ContentValues values = new ContentValues();
			values.put(key, value);
			resolver.update(uri, values, null, null);
		} catch (Exception e) {
			Logger.logCritical("setProviderValue: " + uri + ", excep:"
					+ e.getMessage());
		}
	}
}
