package com.weibo.saturn.framework.widget.emotion;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation for schema version 2. The identity hash is written to room_master_table and
 * checked on open.
 */
public class EmotionDataBase_Impl extends EmotionDataBase {
  private volatile EmotionDao _emotionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // resId is the primary key and is NOT NULL. Emotions that all keep the default resId of -1
        // therefore replace one another on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emotion` (`chsName` TEXT, `chtName` TEXT, `enName` TEXT, `position` INTEGER NOT NULL, `resId` INTEGER NOT NULL, `localPath` TEXT, `recentEmotionDes` TEXT, PRIMARY KEY(`resId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7acd45530926d468abaca61e2c99a36\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `emotion`");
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
        mDatabase = _db;
        EmotionDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Must match the CREATE TABLE statement exactly: same column names, types, NOT NULL flags
        // and primary key position. Otherwise opening after a migration throws.
        final HashMap<String, TableInfo.Column> _columnsEmotion = new HashMap<String, TableInfo.Column>(7);
        _columnsEmotion.put("chsName", new TableInfo.Column("chsName", "TEXT", false, 0));
        _columnsEmotion.put("chtName", new TableInfo.Column("chtName", "TEXT", false, 0));
        _columnsEmotion.put("enName", new TableInfo.Column("enName", "TEXT", false, 0));
        _columnsEmotion.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsEmotion.put("resId", new TableInfo.Column("resId", "INTEGER", true, 1));
        _columnsEmotion.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0));
        _columnsEmotion.put("recentEmotionDes", new TableInfo.Column("recentEmotionDes", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmotion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmotion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmotion = new TableInfo("emotion", _columnsEmotion, _foreignKeysEmotion, _indicesEmotion);
        final TableInfo _existingEmotion = TableInfo.read(_db, "emotion");
        if (! _infoEmotion.equals(_existingEmotion)) {
          throw new IllegalStateException("Migration didn't properly handle emotion(com.weibo.saturn.framework.widget.emotion.Emotion).\n"
                  + " Expected:\n" + _infoEmotion + "\n"
                  + " Found:\n" + _existingEmotion);
        }
      }
    }, "f7acd45530926d468abaca61e2c99a36", "c38a4616902c2730b7557795ecff2e4e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Queries on the emotion table are tracked for invalidation.
    return new InvalidationTracker(this, "emotion");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `emotion`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EmotionDao emotionDao() {
    // Double-checked creation on a volatile field, so at most one DAO is built per database even
    // when threads race.
    if (_emotionDao != null) {
      return _emotionDao;
    } else {
      synchronized(this) {
        if(_emotionDao == null) {
          _emotionDao = new EmotionDaoImpl(this);
        }
        return _emotionDao;
      }
    }
  }
}
