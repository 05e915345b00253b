/*
 * Concrete Room database for the videoAuthor table: it creates the schema, checks it after
 * migrations and lazily builds the DAO. createOpenHelper wires a RoomOpenHelper delegate for
 * schema version 1 into whichever SQLite helper factory the configuration supplies. When the
 * database opens, the delegate records the connection and starts invalidation tracking before the
 * registered callbacks run. The DAO and clearAllTables both go through this database's transaction
 * methods.
 */
package com.weibo.saturn.relation.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class VideoAuthorDataBase_Impl extends VideoAuthorDataBase {
  private volatile VideoAuthorDao _videoAuthorDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two hash strings passed after the delegate let RoomOpenHelper tell
    // whether the stored schema matches this one, and the first must equal the value written into
    // room_master_table below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match both the expected TableInfo in
        // validateMigration and the bindings in VideoAuthorDaoImpl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videoAuthor` (`description` TEXT, `avatar_large` TEXT, `video_author_name` TEXT, `id` TEXT NOT NULL, `followers_desc` TEXT, `follower_count` INTEGER NOT NULL, `following_count` INTEGER NOT NULL, `follow` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"db6299b720d985336c0ce4daec1e4191\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only videoAuthor; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `videoAuthor`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (VideoAuthorDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = VideoAuthorDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            VideoAuthorDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is initialised before the
        // registered callbacks run, so those callbacks see a ready database.
        VideoAuthorDataBase_Impl.this.mDatabase = _db;
        VideoAuthorDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (VideoAuthorDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = VideoAuthorDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            VideoAuthorDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected table shape column by column and compares it with what is on disk,
        // throwing on any difference. In each Column, the boolean is the NOT NULL flag and the
        // last number is the primary key position (1 for id, 0 otherwise).
        final HashMap<String, TableInfo.Column> _columnsVideoAuthor = new HashMap<String, TableInfo.Column>(8);
        _columnsVideoAuthor.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsVideoAuthor.put("avatar_large", new TableInfo.Column("avatar_large", "TEXT", false, 0));
        _columnsVideoAuthor.put("video_author_name", new TableInfo.Column("video_author_name", "TEXT", false, 0));
        _columnsVideoAuthor.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsVideoAuthor.put("followers_desc", new TableInfo.Column("followers_desc", "TEXT", false, 0));
        _columnsVideoAuthor.put("follower_count", new TableInfo.Column("follower_count", "INTEGER", true, 0));
        _columnsVideoAuthor.put("following_count", new TableInfo.Column("following_count", "INTEGER", true, 0));
        _columnsVideoAuthor.put("follow", new TableInfo.Column("follow", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoAuthor = new TableInfo("videoAuthor", _columnsVideoAuthor, _foreignKeysVideoAuthor, _indicesVideoAuthor);
        final TableInfo _existingVideoAuthor = TableInfo.read(_db, "videoAuthor");
        if (! _infoVideoAuthor.equals(_existingVideoAuthor)) {
          throw new IllegalStateException("Migration didn't properly handle videoAuthor(com.weibo.saturn.feed.model.VideoAuthor).\n"
                  + " Expected:\n" + _infoVideoAuthor + "\n"
                  + " Found:\n" + _existingVideoAuthor);
        }
      }
    }, "db6299b720d985336c0ce4daec1e4191", "6b34b4d1aff3d9c33589778f4cff7f2a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks only the videoAuthor table for change notifications.
    return new InvalidationTracker(this, "videoAuthor");
  }

  @Override
  public VideoAuthorDao videoAuthorDao() {
    // Double-checked locking: the volatile field lets a thread see a DAO built by another thread
    // without locking. The second check inside the lock stops two threads from each building one.
    if (_videoAuthorDao != null) {
      return _videoAuthorDao;
    } else {
      synchronized(this) {
        if(_videoAuthorDao == null) {
          _videoAuthorDao = new VideoAuthorDaoImpl(this);
        }
        return _videoAuthorDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread; the delete runs inside a transaction so the table is
    // emptied in one commit.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `videoAuthor`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
