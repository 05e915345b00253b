/*
 * Builds the Room open helper for the download database and exposes its single DAO.
 * createOpenHelper wraps a delegate that creates or drops the apolloDownLoad table, forwards
 * create and open events to the registered callbacks, and checks after a migration that the stored
 * table matches the expected twelve columns. Invalidation tracking and clearAllTables both cover
 * that one table, and getDownLoadDao lazily makes one ApolloDownLoadDaoImpl that every caller
 * shares.
 */
package com.weibo.saturn.framework.common.download.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class ApolloDownLoadDataBase_Impl extends ApolloDownLoadDataBase {
    private volatile ApolloDownLoadDao _apolloDownLoadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version; the two hash strings after the delegate
        // are passed to RoomOpenHelper along with it.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS makes this harmless on a database that already has the table; the
                // column types and NOT NULL flags must stay in step with validateMigration below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apolloDownLoad` (`infoId` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `downloadSize` INTEGER NOT NULL, `interceptClass` TEXT, `state` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `savePath` TEXT, `space` TEXT, `extras` TEXT, `wheatherWatch` INTEGER NOT NULL, `wheatherRestoreToPhoto` INTEGER NOT NULL, PRIMARY KEY(`infoId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps the bookkeeping table at a single row
                // however often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"150cba21e6ce733c4564848593d61dfd\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity table is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `apolloDownLoad`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The null check lets the loop run only when callbacks were registered.
                if (ApolloDownLoadDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ApolloDownLoadDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ApolloDownLoadDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before the loop, so they are
                // in place before any callback sees the database.
                ApolloDownLoadDataBase_Impl.this.mDatabase = _db;
                ApolloDownLoadDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (ApolloDownLoadDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ApolloDownLoadDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ApolloDownLoadDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Twelve entries, one per column of the CREATE TABLE above; true marks NOT NULL,
                // and the last argument is the primary key position, 1 for infoId and 0 for the
                // rest.
                final HashMap<String, TableInfo.Column> _columnsApolloDownLoad = new HashMap<String, TableInfo.Column>(12);
                _columnsApolloDownLoad.put("infoId", new TableInfo.Column("infoId", "TEXT", true, 1));
                _columnsApolloDownLoad.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("downloadSize", new TableInfo.Column("downloadSize", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("interceptClass", new TableInfo.Column("interceptClass", "TEXT", false, 0));
                _columnsApolloDownLoad.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsApolloDownLoad.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsApolloDownLoad.put("savePath", new TableInfo.Column("savePath", "TEXT", false, 0));
                _columnsApolloDownLoad.put("space", new TableInfo.Column("space", "TEXT", false, 0));
                _columnsApolloDownLoad.put("extras", new TableInfo.Column("extras", "TEXT", false, 0));
                _columnsApolloDownLoad.put("wheatherWatch", new TableInfo.Column("wheatherWatch", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("wheatherRestoreToPhoto", new TableInfo.Column("wheatherRestoreToPhoto", "INTEGER", true, 0));
                // No foreign keys or indices are expected, so empty sets are compared.
                final HashSet<TableInfo.ForeignKey> _foreignKeysApolloDownLoad = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApolloDownLoad = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApolloDownLoad = new TableInfo("apolloDownLoad", _columnsApolloDownLoad, _foreignKeysApolloDownLoad, _indicesApolloDownLoad);
                // Reads the table as it actually exists in the opened database.
                final TableInfo _existingApolloDownLoad = TableInfo.read(_db, "apolloDownLoad");
                // Any difference in columns, types, nullability, keys or indices throws, with both
                // descriptions in the message.
                if (!_infoApolloDownLoad.equals(_existingApolloDownLoad)) {
                    throw new IllegalStateException("Migration didn't properly handle apolloDownLoad(com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo).\n"
                            + " Expected:\n" + _infoApolloDownLoad + "\n"
                            + " Found:\n" + _existingApolloDownLoad);
                }
            }
        }, "150cba21e6ce733c4564848593d61dfd", "7542e39109ef63ddd4256abee3c6c23c");
        // The context, the name and the open callback make one config, from which the factory
        // builds the helper that is returned.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only apolloDownLoad is observed for changes.
        return new InvalidationTracker(this, "apolloDownLoad");
    }

    @Override
    public void clearAllTables() {
        // Empties the table but keeps its schema.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `apolloDownLoad`");
    }

    @Override
    public ApolloDownLoadDao getDownLoadDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists, and the
        // second check inside the lock stops two threads from each creating one.
        if (_apolloDownLoadDao != null) {
            return _apolloDownLoadDao;
        } else {
            synchronized(this) {
                if(_apolloDownLoadDao == null) {
                    _apolloDownLoadDao = new ApolloDownLoadDaoImpl(this);
                }
                return _apolloDownLoadDao;
            }
        }
    }
}
