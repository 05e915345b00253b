package com.weibo.saturn.framework.common.download.database;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.d;
import android.arch.persistence.room.g;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opens the `apolloDownLoad` table and checks that its columns match the shape that the statements
 * in ApolloDownLoadDaoImpl bind and read.
 */
public class ApolloDownLoadDataBase_Impl extends ApolloDownLoadDataBase {
    /**
     * Volatile so that the unlocked read in getDownLoadDao sees a fully constructed instance that
     * another thread published.
     */
    private volatile ApolloDownLoadDao _apolloDownLoadDao;

    @Override
    protected android.arch.persistence.a.c b(android.arch.persistence.room.a_2 configuration) {
        // The 1 passed here is the schema version this callback belongs to; the table definition
        // below must stay in step with it.
        final g _openCallback = new g(configuration, new g.a_2(1) {
            @Override
            public void b(android.arch.persistence.a.b _db) {
                // infoId is the primary key and is declared NOT NULL, so a row whose infoId is
                // null cannot be stored. The boolean fields are kept as INTEGER 0 or 1.
                _db.c("CREATE TABLE IF NOT EXISTS `apolloDownLoad` (`infoId` TEXT NOT NULL, `totalSize` INTEGER NOT NULL, `downloadSize` INTEGER NOT NULL, `interceptClass` TEXT, `state` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `savePath` TEXT, `space` TEXT, `extras` TEXT, `wheatherWatch` INTEGER NOT NULL, `wheatherRestoreToPhoto` INTEGER NOT NULL, PRIMARY KEY(`infoId`))");
                _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash string is the same literal that is passed as the second-to-last
                // constructor argument below; changing one without the other makes them disagree.
                _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"150cba21e6ce733c4564848593d61dfd\")");
            }

            @Override
            public void a(android.arch.persistence.a.b _db) {
                // Drops the whole table, so every stored download record is lost and none is
                // carried over.
                _db.c("DROP TABLE IF EXISTS `apolloDownLoad`");
            }

            @Override
            protected void d(android.arch.persistence.a.b _db) {
                // The list may be null, so it is checked before it is walked.
                if (ApolloDownLoadDataBase_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = ApolloDownLoadDataBase_Impl.this.c_3.size(); _i < _size; _i++) {
                        ApolloDownLoadDataBase_Impl.this.c_3.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void c(android.arch.persistence.a.b _db) {
                // The field is assigned before the call on the next line and before the listeners
                // run, so both see this _db.
                ApolloDownLoadDataBase_Impl.this.a = _db;
                ApolloDownLoadDataBase_Impl.this.a(_db);
                if (ApolloDownLoadDataBase_Impl.this.c_3 != null) {
                    for (int _i = 0, _size = ApolloDownLoadDataBase_Impl.this.c_3.size(); _i < _size; _i++) {
                        ApolloDownLoadDataBase_Impl.this.c_3.get(_i).b(_db);
                    }
                }
            }

            @Override
            protected void e(android.arch.persistence.a.b _db) {
                // One entry per column, 12 in all. The name, type, NOT NULL flag and key position
                // must match the CREATE statement exactly, or the equality check below fails.
                final HashMap<String, android.arch.persistence.room.b.a_2.a_3> _columnsApolloDownLoad = new HashMap<String, android.arch.persistence.room.b.a_2.a_3>(12);
                // The trailing 1 marks infoId as the first and only primary key column; 0 on the
                // other columns means they are not part of the key.
                _columnsApolloDownLoad.put("infoId", new android.arch.persistence.room.b.a_2.a_3("infoId", "TEXT", true, 1));
                _columnsApolloDownLoad.put("totalSize", new android.arch.persistence.room.b.a_2.a_3("totalSize", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("downloadSize", new android.arch.persistence.room.b.a_2.a_3("downloadSize", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("interceptClass", new android.arch.persistence.room.b.a_2.a_3("interceptClass", "TEXT", false, 0));
                _columnsApolloDownLoad.put("state", new android.arch.persistence.room.b.a_2.a_3("state", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("title", new android.arch.persistence.room.b.a_2.a_3("title", "TEXT", false, 0));
                _columnsApolloDownLoad.put("url", new android.arch.persistence.room.b.a_2.a_3("url", "TEXT", false, 0));
                _columnsApolloDownLoad.put("savePath", new android.arch.persistence.room.b.a_2.a_3("savePath", "TEXT", false, 0));
                _columnsApolloDownLoad.put("space", new android.arch.persistence.room.b.a_2.a_3("space", "TEXT", false, 0));
                _columnsApolloDownLoad.put("extras", new android.arch.persistence.room.b.a_2.a_3("extras", "TEXT", false, 0));
                _columnsApolloDownLoad.put("wheatherWatch", new android.arch.persistence.room.b.a_2.a_3("wheatherWatch", "INTEGER", true, 0));
                _columnsApolloDownLoad.put("wheatherRestoreToPhoto", new android.arch.persistence.room.b.a_2.a_3("wheatherRestoreToPhoto", "INTEGER", true, 0));
                // The table has no foreign keys and no indices, so the expected sets are empty;
                // adding either to the table requires adding it here too.
                final HashSet<android.arch.persistence.room.b.a_2.b> _foreignKeysApolloDownLoad = new HashSet<android.arch.persistence.room.b.a_2.b>(0);
                final HashSet<android.arch.persistence.room.b.a_2.d> _indicesApolloDownLoad = new HashSet<android.arch.persistence.room.b.a_2.d>(0);
                final android.arch.persistence.room.b.a_2 _infoApolloDownLoad = new android.arch.persistence.room.b.a_2("apolloDownLoad", _columnsApolloDownLoad, _foreignKeysApolloDownLoad, _indicesApolloDownLoad);
                final android.arch.persistence.room.b.a_2 _existingApolloDownLoad = android.arch.persistence.room.b.a_2.a(_db, "apolloDownLoad");
                // If the table found on disk differs from the expected shape, opening stops with
                // an exception rather than running statements against mismatched columns.
                if (!_infoApolloDownLoad.equals(_existingApolloDownLoad)) {
                    throw new IllegalStateException("Migration didn't properly handle apolloDownLoad(com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo).\n"
                            + " Expected:\n" + _infoApolloDownLoad + "\n"
                            + " Found:\n" + _existingApolloDownLoad);
                }
            }
        }, "150cba21e6ce733c4564848593d61dfd", "7542e39109ef63ddd4256abee3c6c23c");
        // The value from configuration.b, the value from configuration.c and the open callback are
        // combined into one config, which is passed to configuration.a to build the helper that is
        // returned.
        final android.arch.persistence.a.c.b _sqliteConfig = android.arch.persistence.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final android.arch.persistence.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected d c() {
        // Only the `apolloDownLoad` table is named here.
        return new d(this, "apolloDownLoad");
    }

    @Override
    public ApolloDownLoadDao getDownLoadDao() {
        // Double-checked locking: the fast path skips the lock once the instance exists, and the
        // check inside the lock stops two threads from each creating one.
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
