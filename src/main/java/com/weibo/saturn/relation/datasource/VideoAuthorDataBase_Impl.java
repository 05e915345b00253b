package com.weibo.saturn.relation.datasource;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.d;

import java.util.HashMap;
import java.util.HashSet;

public class VideoAuthorDataBase_Impl extends VideoAuthorDataBase {
  private volatile VideoAuthorDao _videoAuthorDao;

  @Override
  protected android.arch.persistence.a.c b(android.arch.persistence.room.a_2 configuration) {
    // Schema version 1. The two hash strings must match the entity definition, or Room treats the
    // stored database as a different schema.
    final android.arch.persistence.room.g _openCallback = new android.arch.persistence.room.g(configuration, new android.arch.persistence.room.g.a_2(1) {
      @Override
      public void b(android.arch.persistence.a.b _db) {
        // The id column is TEXT NOT NULL and is the primary key. The three count or flag columns
        // are NOT NULL integers, so they can never be absent.
        _db.c("CREATE TABLE IF NOT EXISTS `videoAuthor` (`description` TEXT, `avatar_large` TEXT, `video_author_name` TEXT, `id` TEXT NOT NULL, `followers_desc` TEXT, `follower_count` INTEGER NOT NULL, `following_count` INTEGER NOT NULL, `follow` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash, which Room compares on every open to detect a schema
        // that changed without a version bump.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"db6299b720d985336c0ce4daec1e4191\")");
      }

      @Override
      public void a(android.arch.persistence.a.b _db) {
        // Dropping the table discards every cached author. This runs only on destructive
        // recreation, never on a normal open.
        _db.c("DROP TABLE IF EXISTS `videoAuthor`");
      }

      @Override
      protected void d(android.arch.persistence.a.b _db) {
        // Callbacks are optional; when no list was registered the loop is skipped.
        if (VideoAuthorDataBase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = VideoAuthorDataBase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((RoomDatabase.b) VideoAuthorDataBase_Impl.this.c_3.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.persistence.a.b _db) {
        // The open database must be stored before the base class's open handling runs, because
        // that handling may read it.
        VideoAuthorDataBase_Impl.this.a = _db;
        VideoAuthorDataBase_Impl.this.a(_db);
        if (VideoAuthorDataBase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = VideoAuthorDataBase_Impl.this.c_3.size(); _i < _size; _i++) {
            ((RoomDatabase.b) VideoAuthorDataBase_Impl.this.c_3.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.persistence.a.b _db) {
        // This is the expected column set; the name, type, not-null flag and primary-key position
        // must mirror the CREATE TABLE statement exactly.
        final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsVideoAuthor = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(8);
        _columnsVideoAuthor.put("description", new android.arch.persistence.room.b.a_2.a_3("description", "TEXT", false, 0));
        _columnsVideoAuthor.put("avatar_large", new android.arch.persistence.room.b.a_2.a_3("avatar_large", "TEXT", false, 0));
        _columnsVideoAuthor.put("video_author_name", new android.arch.persistence.room.b.a_2.a_3("video_author_name", "TEXT", false, 0));
        _columnsVideoAuthor.put("id", new android.arch.persistence.room.b.a_2.a_3("id", "TEXT", true, 1));
        _columnsVideoAuthor.put("followers_desc", new android.arch.persistence.room.b.a_2.a_3("followers_desc", "TEXT", false, 0));
        _columnsVideoAuthor.put("follower_count", new android.arch.persistence.room.b.a_2.a_3("follower_count", "INTEGER", true, 0));
        _columnsVideoAuthor.put("following_count", new android.arch.persistence.room.b.a_2.a_3("following_count", "INTEGER", true, 0));
        _columnsVideoAuthor.put("follow", new android.arch.persistence.room.b.a_2.a_3("follow", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.b.a_2.b> _foreignKeysVideoAuthor = new HashSet<android.arch.persistence.room.b.a_2.b>(0);
        final HashSet<android.arch.persistence.room.b.a_2.d> _indicesVideoAuthor = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
        final android.arch.persistence.room.b.a_2 _infoVideoAuthor = new android.arch.persistence.room.b.a_2("videoAuthor", _columnsVideoAuthor, _foreignKeysVideoAuthor, _indicesVideoAuthor);
        final android.arch.persistence.room.b.a_2 _existingVideoAuthor = android.arch.persistence.room.b.a_2.a(_db, "videoAuthor");
        // Any mismatch, for example a missing column or a changed nullability, aborts the open
        // instead of letting queries run against the wrong shape.
        if (! _infoVideoAuthor.equals(_existingVideoAuthor)) {
          throw new IllegalStateException("Migration didn't properly handle videoAuthor(com.weibo.saturn.feed.model.VideoAuthor).\n"
                  + " Expected:\n" + _infoVideoAuthor + "\n"
                  + " Found:\n" + _existingVideoAuthor);
        }
      }
    }, "db6299b720d985336c0ce4daec1e4191", "6b34b4d1aff3d9c33589778f4cff7f2a");
    final android.arch.persistence.a.c.b _sqliteConfig = android.arch.persistence.a.c.b.a(configuration.b)
            .a(configuration.c)
            .a(_openCallback)
            .a();
    final android.arch.persistence.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d c() {
    // Only the videoAuthor table is tracked for invalidation.
    return new d(this, "videoAuthor");
  }

  @Override
  public VideoAuthorDao videoAuthorDao() {
    // This is double-checked lazy creation: the field is volatile, so the unlocked read is valid,
    // and the second check stops two threads from each building a DAO.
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
}
