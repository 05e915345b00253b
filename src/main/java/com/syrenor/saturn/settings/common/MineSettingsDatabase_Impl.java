/*
 * Builds the SQLite open helper for the settings database and hands out its DAO. createOpenHelper
 * wires a delegate at schema version 1 that creates or drops the mineSettingsData table, checks
 * the table's shape after migrations, and forwards create and open events to any registered
 * callbacks. The two hash strings are handed to RoomOpenHelper together with the delegate.
 * getSettingDao lazily builds one MineSettingsDaoImpl bound to this database and returns that same
 * instance on every later call.
 */
package com.syrenor.saturn.settings.common;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class MineSettingsDatabase_Impl extends MineSettingsDatabase {
    /**
     * volatile so that a DAO published by one thread is seen fully by others in the unlocked first
     * check of getSettingDao.
     */
    private volatile MineSettingsDao _mineSettingsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // settingConfigKey is the primary key, so each key has at most one row; every
                // other column is a NOT NULL integer, the booleans included.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mineSettingsData` (`hardPlay` INTEGER NOT NULL, `preload` INTEGER NOT NULL, `autoPlayModel` INTEGER NOT NULL, `cachePathType` INTEGER NOT NULL, `pushType` INTEGER NOT NULL, `downloadAlbum` INTEGER NOT NULL, `mobliePlay` INTEGER NOT NULL, `fullPlayLand` INTEGER NOT NULL, `settingConfigKey` INTEGER NOT NULL, PRIMARY KEY(`settingConfigKey`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6a6bbb94d8b7db6ced58fa5422a0ca2f\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `mineSettingsData`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is recorded before the invalidation tracker is initialised and
                // the callbacks run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Expected table description: nine NOT NULL INTEGER columns, settingConfigKey at
                // primary-key position 1 and the rest at 0, no foreign keys and no indices.
                final HashMap<String, TableInfo.Column> _columnsMineSettingsData = new HashMap<String, TableInfo.Column>(9);
                _columnsMineSettingsData.put("hardPlay", new TableInfo.Column("hardPlay", "INTEGER", true, 0));
                _columnsMineSettingsData.put("preload", new TableInfo.Column("preload", "INTEGER", true, 0));
                _columnsMineSettingsData.put("autoPlayModel", new TableInfo.Column("autoPlayModel", "INTEGER", true, 0));
                _columnsMineSettingsData.put("cachePathType", new TableInfo.Column("cachePathType", "INTEGER", true, 0));
                _columnsMineSettingsData.put("pushType", new TableInfo.Column("pushType", "INTEGER", true, 0));
                _columnsMineSettingsData.put("downloadAlbum", new TableInfo.Column("downloadAlbum", "INTEGER", true, 0));
                _columnsMineSettingsData.put("mobliePlay", new TableInfo.Column("mobliePlay", "INTEGER", true, 0));
                _columnsMineSettingsData.put("fullPlayLand", new TableInfo.Column("fullPlayLand", "INTEGER", true, 0));
                _columnsMineSettingsData.put("settingConfigKey", new TableInfo.Column("settingConfigKey", "INTEGER", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMineSettingsData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMineSettingsData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMineSettingsData = new TableInfo("mineSettingsData", _columnsMineSettingsData, _foreignKeysMineSettingsData, _indicesMineSettingsData);
                final TableInfo _existingMineSettingsData = TableInfo.read(_db, "mineSettingsData");
                // Any difference between the expected and the on-disk table, such as a missing
                // column or another primary key, aborts opening with both descriptions in the
                // message.
                if (! _infoMineSettingsData.equals(_existingMineSettingsData)) {
                    throw new IllegalStateException("Migration didn't properly handle mineSettingsData(com.syrenor.saturn.settings.common.SettingConfig).\n"
                            + " Expected:\n" + _infoMineSettingsData + "\n"
                            + " Found:\n" + _existingMineSettingsData);
                }
            }
        }, "6a6bbb94d8b7db6ced58fa5422a0ca2f", "2969947d54414fe41664a2387931ccb8");
        // The file name comes from the configuration, and the factory it carries creates the
        // actual helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // Removes all rows but keeps the table; the delete commits only if
            // setTransactionSuccessful is reached.
            _db.execSQL("DELETE FROM `mineSettingsData`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only mineSettingsData is registered with the tracker.
        return new InvalidationTracker(this, "mineSettingsData");
    }

    @Override
    public MineSettingsDao getSettingDao() {
        // Double-checked creation: the fast path skips locking once the DAO exists, and the second
        // check under the lock stops two threads from each creating one.
        if (_mineSettingsDao != null) {
            return _mineSettingsDao;
        } else {
            synchronized(this) {
                if(_mineSettingsDao == null) {
                    _mineSettingsDao = new MineSettingsDaoImpl(this);
                }
                return _mineSettingsDao;
            }
        }
    }
}
