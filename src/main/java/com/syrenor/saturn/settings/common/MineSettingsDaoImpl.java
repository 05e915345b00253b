/*
 * Stores and reads SettingConfig rows in the mineSettingsData table through a RoomDatabase. The
 * constructor prepares its statements once. insert and deleteAll each run their statement inside a
 * transaction on the shared database, and getAll maps every row of a query back into a new
 * SettingConfig. Booleans are written as 1 or 0 and read back as nonzero, so the column order in
 * each bind must match its SQL text.
 */
package com.syrenor.saturn.settings.common;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MineSettingsDaoImpl implements MineSettingsDao {

    /**
     * Shared with the adapters created below; every statement runs against this one database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public MineSettingsDaoImpl(RoomDatabase db) {
        database = db;
        // Placeholder positions 1 to 9 in bind follow the column list in createQuery; reordering
        // one without the other writes values into the wrong columns.
        insertionAdapter = new EntityInsertionAdapter<SettingConfig>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SettingConfig entity) {
                statement.bindLong(1, entity.hardPlay ? 1 : 0);
                statement.bindLong(2, entity.preload ? 1 :0);
                statement.bindLong(3, entity.autoPlayModel);
                statement.bindLong(4, entity.cachePathType);
                statement.bindLong(5, entity.pushType);
                statement.bindLong(6, entity.downloadAlbum ? 1 : 0);
                statement.bindLong(7, entity.mobliePlay ? 1 : 0);
                statement.bindLong(8, entity.fullPlayLand ? 1 : 0);
                statement.bindLong(9, entity.settingConfigKey);
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE replaces a row whose settingConfigKey already exists instead
                // of failing, so inserting the same key twice leaves one row.
                return "INSERT OR REPLACE INTO `mineSettingsData`(`hardPlay`,`preload`,`autoPlayModel`,`cachePathType`,`pushType`,`downloadAlbum`,`mobliePlay`,`fullPlayLand`,`settingConfigKey`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<SettingConfig>(db) {
            @Override
            public void bind(SupportSQLiteStatement statement, SettingConfig entity) {
                statement.bindLong(1, entity.hardPlay ? 1 : 0);
                statement.bindLong(2, entity.preload ? 1 :0);
                statement.bindLong(3, entity.autoPlayModel);
                statement.bindLong(4, entity.cachePathType);
                statement.bindLong(5, entity.pushType);
                statement.bindLong(6, entity.downloadAlbum ? 1 : 0);
                statement.bindLong(7, entity.mobliePlay ? 1 : 0);
                statement.bindLong(8, entity.fullPlayLand ? 1 : 0);
                statement.bindLong(9, entity.settingConfigKey);
                // Position 10 is the WHERE key; since positions 9 and 10 hold the same field, the
                // key of a row never changes through this update.
                statement.bindLong(10, entity.settingConfigKey);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `mineSettingsData` SET `hardPlay` = ?,`preload` = ?,`autoPlayModel` = ?,`cachePathType` = ?,`pushType` = ?,`downloadAlbum` = ?,`mobliePlay` = ?,`fullPlayLand` = ?,`settingConfigKey` = ? WHERE `settingConfigKey` = ?";
            }
        };
        // A statement with no parameters; acquire hands it out and release returns it for reuse.
        deleteAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM mineSettingsData";
            }
        };
    }

    @Override
    public void insert(SettingConfig setting) {
        // The insert commits only once setTransactionSuccessful is reached; if insertionAdapter
        // throws, endTransaction runs without the success mark and the write is rolled back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(setting);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The statement is taken before the transaction and released in finally, after
        // endTransaction, so it is handed back even when the delete throws.
        SupportSQLiteStatement stmt = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(stmt);
        }

    }

    @Override
    public List<SettingConfig> getAll() {
        // Zero bind arguments because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from mineSettingsData", 0);
        Cursor _cursor = database.query(_statement);
        try {
            // Columns are looked up by name once before the loop; getColumnIndexOrThrow throws if
            // the result lacks one of them.
            final int _cursorIndexOfHardPlay = _cursor.getColumnIndexOrThrow("hardPlay");
            final int _cursorIndexOfPreload = _cursor.getColumnIndexOrThrow("preload");
            final int _cursorIndexOfAutoPlayModel = _cursor.getColumnIndexOrThrow("autoPlayModel");
            final int _cursorIndexOfCachePathType = _cursor.getColumnIndexOrThrow("cachePathType");
            final int _cursorIndexOfPushType = _cursor.getColumnIndexOrThrow("pushType");
            final int _cursorIndexOfDownloadAlbum = _cursor.getColumnIndexOrThrow("downloadAlbum");
            final int _cursorIndexOfMobliePlay = _cursor.getColumnIndexOrThrow("mobliePlay");
            final int _cursorIndexOfFullPlayLand = _cursor.getColumnIndexOrThrow("fullPlayLand");
            final int _cursorIndexOfSettingConfigKey = _cursor.getColumnIndexOrThrow("settingConfigKey");
            // An empty table yields an empty list, never null.
            final List<SettingConfig> _result = new ArrayList<SettingConfig>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SettingConfig _item;
                _item = new SettingConfig();
                // Any nonzero stored integer reads as true, matching the 1 or 0 written by the
                // adapters.
                _item.hardPlay = _cursor.getInt(_cursorIndexOfHardPlay) != 0;
                _item.preload = _cursor.getInt(_cursorIndexOfPreload) != 0;
                _item.autoPlayModel = _cursor.getInt(_cursorIndexOfAutoPlayModel);
                _item.cachePathType = _cursor.getInt(_cursorIndexOfCachePathType);
                _item.pushType = _cursor.getInt(_cursorIndexOfPushType);
                _item.downloadAlbum = _cursor.getInt(_cursorIndexOfDownloadAlbum) != 0;
                _item.mobliePlay = _cursor.getInt(_cursorIndexOfMobliePlay) != 0;
                _item.fullPlayLand = _cursor.getInt(_cursorIndexOfFullPlayLand) != 0;
                _item.settingConfigKey = _cursor.getInt(_cursorIndexOfSettingConfigKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and query are released in finally, so an exception during mapping does not
            // leave them open.
            _cursor.close();
            _statement.release();
        }
    }
}
