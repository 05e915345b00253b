/*
 * Concrete search-history database built on an open helper. The helper creates the searchData
 * table, checks its schema and opens it. The class also watches that table for changes, hands out
 * one shared SearchDao and empties the table on request. The column names here must match the ones
 * SearchDaoImpl binds and reads.
 */
package com.weibo.saturn.feed.database.searchhistory;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class SearchHistoryDataBase_Impl extends SearchHistoryDataBase {
  /**
   * Marked volatile so the double-checked lock in getSearchDao publishes a fully built DAO to
   * other threads.
   */
  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate declares schema version 1. The first hash string passed to RoomOpenHelper is
    // the same one that createAllTables writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // searchKey is the primary key, so each key appears at most once; date is required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchData` (`searchKey` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`searchKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"995db28430f8c23c21efde4c858f314c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `searchData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // A null callback list is skipped; otherwise each callback is told about creation in list
        // order.
        if (SearchHistoryDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchHistoryDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchHistoryDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so callbacks
        // see an initialised database.
        SearchHistoryDataBase_Impl.this.mDatabase = _db;
        SearchHistoryDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (SearchHistoryDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = SearchHistoryDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            SearchHistoryDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema: searchKey is TEXT, not null, primary-key position 1; date is INTEGER,
        // not null, not part of the key. Any other shape on disk, including extra columns, foreign
        // keys or indices, makes opening fail with IllegalStateException showing both versions.
        final HashMap<String, TableInfo.Column> _columnsSearchData = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchData.put("searchKey", new TableInfo.Column("searchKey", "TEXT", true, 1));
        _columnsSearchData.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchData = new TableInfo("searchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final TableInfo _existingSearchData = TableInfo.read(_db, "searchData");
        if (! _infoSearchData.equals(_existingSearchData)) {
          throw new IllegalStateException("Migration didn't properly handle searchData(com.weibo.saturn.feed.model.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
      }
    }, "995db28430f8c23c21efde4c858f314c", "6e29ec7b59d0cd5e9b15834d35998416");
    // Registers the open helper as the callback, so the delegate above runs on create, open and
    // migration of the named database file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the searchData table is watched for changes.
    return new InvalidationTracker(this, "searchData");
  }

  @Override
  public SearchDao getSearchDao() {
    // This fast path takes no lock. The synchronized block rechecks the field, so only one
    // SearchDaoImpl is created even under concurrent first calls.
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDaoImpl(this);
        }
        return _searchDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread before opening the writable database.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes every row but keeps the table; the delete commits only if it finishes before
      // setTransactionSuccessful.
      _db.execSQL("DELETE FROM `searchData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
