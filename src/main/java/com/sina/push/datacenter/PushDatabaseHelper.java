/*
 * Creates and upgrades the SQLite file behind the push provider: a preference table with one row
 * of gdid, gx_gdid and appid columns, and a pushdata table of message ids. onCreate builds both
 * tables and inserts a blank row. onUpgrade rebuilds them in one transaction, first renaming the
 * old preference table so migrateData can read its key/value rows. migrateData copies those values
 * into the new table and into SharedPrefs according to the old version.
 */
package com.sina.push.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sina.push.util.Logger;
import com.sina.push.util.SharedPrefs;

/**
 * 数据库辅助类
 * 
 */
public class PushDatabaseHelper extends SQLiteOpenHelper {
	public final static String DB_NAME = "sinapush.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion.
	 */
	public final static int DB_VERISON = 7;

	//存储 gdid、gx_gdid、appid 的表
	public final static String TABLE_SINA_PUSH_PREFERENCE = "sinapush_preference";
	//存储消息id的表
	public final static String TABLE_PUSHDATA = "pushdata";

	public PushDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERISON);
		// Kept for migrateData, which needs it to open SharedPrefs.
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//一个表用于存储 gdid、gx_gdid、appid；另一个表用于存储消息id
		String sql = "create table if not exists " + TABLE_SINA_PUSH_PREFERENCE + "(" +
				"gdid text," +
				"gx_gdid text," +
				"appid text);";
		db.execSQL(sql);
		//插入一行空值
		sql = "insert into " + TABLE_SINA_PUSH_PREFERENCE +
				"("+
				"gdid," +
				"gx_gdid," +
				"appid)" +
				" values" +
				"('','','');";
		// The blank row gives PushProvider.update a row to change, since the provider has no
		// working insert.
		db.execSQL(sql);

		sql = "create table if not exists " + TABLE_PUSHDATA + "("
				+ "msgid text" + ");";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, final int oldVersion, int newVersion) {
		// 仅在版本升高时迁移数据
		if (newVersion > oldVersion) {
			try {
				db.beginTransaction();
				// pushdata is dropped and recreated empty, so stored message ids are not carried
				// across an upgrade.
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSHDATA);

				// The old table is renamed instead of dropped so its rows stay readable under
				// "_temp" while the new table takes the original name.
				db.execSQL("ALTER TABLE " + TABLE_SINA_PUSH_PREFERENCE + " RENAME TO " + "_temp");
				db.execSQL("create table if not exists " + TABLE_SINA_PUSH_PREFERENCE + "(" +
						"gdid text," +
						"gx_gdid text," +
						"appid text);");
				db.execSQL("create table if not exists " + TABLE_PUSHDATA + "("
						+ "msgid text"+");");
				migrateData(db, oldVersion, "_temp");
				db.execSQL("DROP TABLE IF EXISTS _temp");

				// Only reached if every step succeeded; an exception skips it, so endTransaction
				// rolls all changes back.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Logger.logCritical("DB.onUpdate " + e.getMessage());
			} catch (Exception e) {
				Logger.logCritical(e.getMessage());
			} finally {
				db.endTransaction();
				Logger.logInfo("DB update finish!");
			}
		}
	}

	private void migrateData(SQLiteDatabase db, int oldVersion, String tableName) {
		Logger.logDebug("DataBase update, transfer data from version: "+oldVersion);
		SharedPrefs sp = SharedPrefs.getInstance(context, "sina_push_pref", Context.MODE_PRIVATE);

		// Only old versions 2 to 6 insert a row; from any other version the new preference table
		// is left with no row at all.
		switch (oldVersion) {
			case 2: {
				String aid_v2 = getValueByKey(db, tableName, "key.aid");
				if(!TextUtils.isEmpty(aid_v2)) {
					sp.putString("key.aid", aid_v2);
				}
				// For version 2, appid and gdid come from SharedPrefs, not from the old table;
				// only key.aid is read from the table.
				String appid_v2 = sp.getString("key.appid", "");
				String gdid_v2 =  sp.getString("key.gdid", "");
				long uid = sp.getLong("key.uid", 0l);
				sp.putLong("key.uid.new", uid);
				//存储gwid到本地
				sp.putString("key.gwid", gdid_v2);
				db.execSQL("insert into " + TABLE_SINA_PUSH_PREFERENCE +
								"("+
								"gdid," +
								"gx_gdid," +
								"appid)" +
								" values" +
								"(?,'',?);", new Object[]{gdid_v2, appid_v2});
				break;
			}
			case 3:
			case 4:
			case 5:
			case 6: {
				String appid = getValueByKey(db, tableName, "key.appid");
				String gdid = getValueByKey(db, tableName, "key.gdid");
				String gxGdid = getValueByKey(db, tableName, "key.gx.gdid");
				String aid = getValueByKey(db, tableName, "key.aid");
				String gsid = getValueByKey(db, tableName, "key.gsid");
				String uid_str = getValueByKey(db, tableName, "key.uid");

				db.execSQL("insert into " + TABLE_SINA_PUSH_PREFERENCE +
						"("+
						"gdid," +
						"gx_gdid," +
						"appid)" +
						" values" +
						"(?,?,?);", new Object[]{gdid, gxGdid, appid});

				if(!TextUtils.isEmpty(aid)) {
					sp.putString("key.aid", aid);
				}
				if(!TextUtils.isEmpty(gsid)) {
					sp.putString("key.gsid", gsid);
				}
				if(!TextUtils.isEmpty(uid_str)) {
					// A non-numeric uid throws NumberFormatException, which reaches onUpgrade's
					// catch and rolls back the whole upgrade.
					long uid = Long.parseLong(uid_str);
					sp.putLong("key.uid.new", uid);
				}

				//存储gwid到本地
				if(!TextUtils.isEmpty(gdid)) {
					sp.putString("key.gwid", gdid);
				}
				break;
			}
		}
	}

	/**
	 * Looks up a row by its key column and returns its value column, or "" when no row matches or
	 * the query fails.
	 */
	private String getValueByKey(SQLiteDatabase db, String table, String key) {
		String value = "";
		Cursor cursor = null;
		try {
			cursor = db.query(table, null, "key=?", new String[]{key}, null, null, null);
			if (cursor.getCount() == 0) {
				// The finally block still closes the cursor on this early return.
				return value;
			}
			if (cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex("value"));
			}
		} catch (Exception e) {
			Logger.logCritical("getValueByKey: "+e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logger.logVerbose("SinaPushDB->getValueByKey:[" + key + ", " + value + "]");
		return value;
	}

	private Context context;
}
