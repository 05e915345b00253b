/*
 * Serves the single row of the preference table to content resolvers, exposing its gdid, gx_gdid
 * and appid columns as three URIs. onCreate registers those paths under an authority built by
 * PushUris. query and update map the matched URI to one column and then read or write only that
 * column. Delete and insert do nothing.
 */
package com.sina.push.datacenter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sina.push.util.Logger;

/**
 * Push数据处理组件
 * 
 */
public class PushProvider extends ContentProvider {

	// 提供数据管理的SQLiteOpenHelper helper
	private PushDatabaseHelper dbHelper = null;

	private UriMatcher uriMatcher;

	public PushProvider() {
	}

	@Override
	public boolean onCreate() {
		dbHelper = new PushDatabaseHelper(getContext());
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The authority depends on the app's package and its sinapush_appid metadata, so it
		// matches only URIs that PushUris builds for the same app.
		uriMatcher.addURI(PushUris.buildAuthority(getContext()),
				"push/gdid", 1);
		uriMatcher.addURI(PushUris.buildAuthority(getContext()),
				"push/gx_gdid", 2);
		uriMatcher.addURI(PushUris.buildAuthority(getContext()),
				"push/appid", 3);
		Logger.logVerbose("matcher init");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String[] projectionAdapter;
		// 根据URI判断要查询数据的类型（根据URI判断要查询表的类型）
		switch (uriMatcher.match(uri)) {
		case 1:
			projectionAdapter = new String[] { "gdid" };
			break;
		case 2:
			projectionAdapter = new String[] { "gx_gdid" };
			break;
		case 3:
			projectionAdapter = new String[] { "appid" };
			break;
		default:
			throw new IllegalArgumentException("Not support Uri:" + uri);
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The caller's selection is used, but selectionArgs and sortOrder are not passed on.
		Cursor cursor = db.query(PushDatabaseHelper.TABLE_SINA_PUSH_PREFERENCE,
				projectionAdapter, selection, null, null, null, null);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String column;
		// 根据URI判断要更新的列
		switch (uriMatcher.match(uri)) {
		case 1:
			column = "gdid";
			break;
		case 2:
			column = "gx_gdid";
			break;
		case 3:
			column = "appid";
			break;
		default:
			throw new IllegalArgumentException("Not support Uri:" + uri);
		}
		// Only the column named by the URI is written, so a value under any other key is ignored
		// and 0 rows are reported.
		if (values == null || !values.containsKey(column)) {
			return 0;
		}
		ContentValues columnValues = new ContentValues();
		columnValues.put(column, values.getAsString(column));
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// With a null selection every row is updated, which is the single row onCreate inserted.
		int affectack = db.update(PushDatabaseHelper.TABLE_SINA_PUSH_PREFERENCE,
				columnValues, selection, selectionArgs);
		return affectack;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

}
