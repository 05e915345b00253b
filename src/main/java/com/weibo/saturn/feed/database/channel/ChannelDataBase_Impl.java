/*
 * Concrete channel database built on an open helper. The helper creates the channel table, checks
 * its schema and opens it, and the class tracks changes to that table. It also hands out one
 * shared ChannelDao and clears the table on request. The schema written here must keep the column
 * names that ChannelDaoImpl binds and reads.
 */
package com.weibo.saturn.feed.database.channel;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class ChannelDataBase_Impl extends ChannelDataBase {
  /**
   * Marked volatile so the double-checked lock in getChannelDao publishes a fully built DAO to
   * other threads.
   */
  private volatile ChannelDao _channelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate declares schema version 1. The first hash string passed to RoomOpenHelper is
    // the same one that createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // container_id is the NOT NULL primary key. The four extra columns are nullable so that an
        // item without an extra fits.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`index` INTEGER NOT NULL, `container_id` TEXT NOT NULL, `name` TEXT, `page` INTEGER, `v_p` INTEGER, `extContainerId` TEXT, `count` INTEGER, PRIMARY KEY(`container_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3ea0f5520a708ae66ae56fc890daad6b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `channel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // A null callback list is skipped; otherwise each registered callback is told about
        // creation in list order.
        if (ChannelDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ChannelDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ChannelDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so callbacks
        // see an initialised database.
        ChannelDataBase_Impl.this.mDatabase = _db;
        ChannelDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (ChannelDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ChannelDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ChannelDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: each Column takes a name, a type, a not-null flag and a primary-key
        // position, which is 1 for container_id and 0 for the rest. If the table on disk differs
        // in any column, foreign key or index, opening fails with IllegalStateException listing
        // both versions.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(7);
        _columnsChannel.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsChannel.put("container_id", new TableInfo.Column("container_id", "TEXT", true, 1));
        _columnsChannel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChannel.put("page", new TableInfo.Column("page", "INTEGER", false, 0));
        _columnsChannel.put("v_p", new TableInfo.Column("v_p", "INTEGER", false, 0));
        _columnsChannel.put("extContainerId", new TableInfo.Column("extContainerId", "TEXT", false, 0));
        _columnsChannel.put("count", new TableInfo.Column("count", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        final TableInfo _existingChannel = TableInfo.read(_db, "channel");
        if (! _infoChannel.equals(_existingChannel)) {
          throw new IllegalStateException("Migration didn't properly handle channel(com.weibo.saturn.feed.model.ChannelItem).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
      }
    }, "3ea0f5520a708ae66ae56fc890daad6b", "bd15df4f2378f6c9db31fa25158d5dad");
    // Registers the open helper as the callback, so the delegate above runs on create, open and
    // migration of the named database file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the channel table is watched for changes.
    return new InvalidationTracker(this, "channel");
  }

  @Override
  public ChannelDao getChannelDao() {
    // This fast path takes no lock. The synchronized block rechecks the field, so only one
    // ChannelDaoImpl is created even when two threads reach this method at once.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDaoImpl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread before touching the writable database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Removes every row but keeps the table; the delete commits only if it completes before
      // setTransactionSuccessful.
      _db.execSQL("DELETE FROM `channel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
