/*
 * Room database for two tables, video and videoSizeInfo. createOpenHelper wraps a RoomOpenHelper
 * delegate for schema version 1 inside the helper made by the configured factory. The delegate
 * creates or drops both tables, checks a migrated schema against the expected columns, and on open
 * keeps the database and starts invalidation tracking before running registered callbacks. The
 * tracker watches both tables, and clearAllTables empties them in one transaction. The SQL in
 * createAllTables and the column lists in validateMigration must describe the same schema, or
 * opening a migrated database throws.
 */
package com.weibo.saturn.feed.database.video;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class VideoDataBase_Impl extends VideoDataBase {
    /**
     * Builds the helper Room uses for every connection. The first hash string is the schema
     * identity, which is also written into room_master_table; on open, Room compares the stored
     * hash with it and throws if they differ.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 is compared with the version stored in the SQLite file, and a mismatch
        // goes through the migrations given in the configuration.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // vid is the only primary key and the only NOT NULL column, and every other column
                // accepts null. IF NOT EXISTS makes a repeated create call harmless. The exception
                // text in validateMigration ties these columns to FeedItem.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`mid` TEXT, `expo_id` TEXT, `recom_code` TEXT, `play_time` TEXT, `vid` TEXT NOT NULL, `channel` TEXT, `dateFrom` TEXT, `description` TEXT, `avatar_large` TEXT, `video_author_name` TEXT, `id` TEXT, `followers_desc` TEXT, `follower_count` INTEGER, `following_count` INTEGER, `follow` INTEGER, `object_id` TEXT, `orgUrl` TEXT, `time` INTEGER, `prefetch_type` INTEGER, `duration` INTEGER, `authorid` TEXT, `online_users` TEXT, `mp4_hd_url` TEXT, `title` TEXT, `online_users_number` TEXT, `mp4_sd_url` TEXT, `name` TEXT, `stream_url` TEXT, `prefetch_size` INTEGER, `comments` TEXT, `attitudes` TEXT, `smallurl` TEXT, `smallwidth` TEXT, `smallheight` TEXT, `bigurl` TEXT, `bigwidth` TEXT, `bigheight` TEXT, `middleurl` TEXT, `middlewidth` TEXT, `middleheight` TEXT, `is_favour` INTEGER, `is_collect` INTEGER, PRIMARY KEY(`vid`))");
                // id is AUTOINCREMENT, so SQLite never reuses an id, even after rows are deleted.
                // videoInfoId has no foreign key, so the database enforces no link to the video
                // table. size and bitrate must be non-null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `videoSizeInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoInfoId` TEXT, `channel` TEXT, `label` TEXT, `size` INTEGER NOT NULL, `bitrate` INTEGER NOT NULL)");
                // Room's own bookkeeping table, which holds the identity hash checked on every
                // open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 together with INSERT OR REPLACE keeps exactly one hash row
                // however often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"97df8c05556058bd3d770f8d2ba4b03d\")");
            }

            // Drops only the two entity tables and leaves room_master_table in place; Room calls
            // this for a destructive rebuild before createAllTables.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `video`");
                _db.execSQL("DROP TABLE IF EXISTS `videoSizeInfo`");
            }

            // Runs after the tables exist; each registered callback gets onCreate in list order,
            // and a null list means no callbacks were registered.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // mDatabase is assigned and the invalidation tracker is set up before any callback
            // runs, so a callback that queries or observes sees a ready tracker.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                VideoDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Rebuilds the expected shape of each table and compares it with the live schema. Any
            // difference in a column's name, type, nullability or primary-key position, or in
            // foreign keys or indices, throws IllegalStateException listing both versions. For
            // example, a migration that creates vid without NOT NULL reads back notNull false
            // against the expected true, so this throws.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The initial capacity of 42 equals the number of columns put below.
                final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(42);
                _columnsVideo.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
                _columnsVideo.put("expo_id", new TableInfo.Column("expo_id", "TEXT", false, 0));
                _columnsVideo.put("recom_code", new TableInfo.Column("recom_code", "TEXT", false, 0));
                _columnsVideo.put("play_time", new TableInfo.Column("play_time", "TEXT", false, 0));
                // The Column arguments are name, type, notNull and primary-key position; true with
                // 1 marks vid as the non-null first (and only) key column.
                _columnsVideo.put("vid", new TableInfo.Column("vid", "TEXT", true, 1));
                _columnsVideo.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
                _columnsVideo.put("dateFrom", new TableInfo.Column("dateFrom", "TEXT", false, 0));
                _columnsVideo.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsVideo.put("avatar_large", new TableInfo.Column("avatar_large", "TEXT", false, 0));
                _columnsVideo.put("video_author_name", new TableInfo.Column("video_author_name", "TEXT", false, 0));
                _columnsVideo.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                _columnsVideo.put("followers_desc", new TableInfo.Column("followers_desc", "TEXT", false, 0));
                _columnsVideo.put("follower_count", new TableInfo.Column("follower_count", "INTEGER", false, 0));
                _columnsVideo.put("following_count", new TableInfo.Column("following_count", "INTEGER", false, 0));
                _columnsVideo.put("follow", new TableInfo.Column("follow", "INTEGER", false, 0));
                _columnsVideo.put("object_id", new TableInfo.Column("object_id", "TEXT", false, 0));
                _columnsVideo.put("orgUrl", new TableInfo.Column("orgUrl", "TEXT", false, 0));
                _columnsVideo.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
                _columnsVideo.put("prefetch_type", new TableInfo.Column("prefetch_type", "INTEGER", false, 0));
                _columnsVideo.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0));
                _columnsVideo.put("authorid", new TableInfo.Column("authorid", "TEXT", false, 0));
                _columnsVideo.put("online_users", new TableInfo.Column("online_users", "TEXT", false, 0));
                _columnsVideo.put("mp4_hd_url", new TableInfo.Column("mp4_hd_url", "TEXT", false, 0));
                _columnsVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsVideo.put("online_users_number", new TableInfo.Column("online_users_number", "TEXT", false, 0));
                _columnsVideo.put("mp4_sd_url", new TableInfo.Column("mp4_sd_url", "TEXT", false, 0));
                _columnsVideo.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsVideo.put("stream_url", new TableInfo.Column("stream_url", "TEXT", false, 0));
                _columnsVideo.put("prefetch_size", new TableInfo.Column("prefetch_size", "INTEGER", false, 0));
                _columnsVideo.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
                _columnsVideo.put("attitudes", new TableInfo.Column("attitudes", "TEXT", false, 0));
                _columnsVideo.put("smallurl", new TableInfo.Column("smallurl", "TEXT", false, 0));
                _columnsVideo.put("smallwidth", new TableInfo.Column("smallwidth", "TEXT", false, 0));
                _columnsVideo.put("smallheight", new TableInfo.Column("smallheight", "TEXT", false, 0));
                _columnsVideo.put("bigurl", new TableInfo.Column("bigurl", "TEXT", false, 0));
                _columnsVideo.put("bigwidth", new TableInfo.Column("bigwidth", "TEXT", false, 0));
                _columnsVideo.put("bigheight", new TableInfo.Column("bigheight", "TEXT", false, 0));
                _columnsVideo.put("middleurl", new TableInfo.Column("middleurl", "TEXT", false, 0));
                _columnsVideo.put("middlewidth", new TableInfo.Column("middlewidth", "TEXT", false, 0));
                _columnsVideo.put("middleheight", new TableInfo.Column("middleheight", "TEXT", false, 0));
                _columnsVideo.put("is_favour", new TableInfo.Column("is_favour", "INTEGER", false, 0));
                _columnsVideo.put("is_collect", new TableInfo.Column("is_collect", "INTEGER", false, 0));
                // Both sets are empty because the DDL declares no foreign keys or indices; adding
                // either to the table means adding it here too, or validation fails.
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
                // Reads what the opened file actually contains; equals then compares it field by
                // field with the expected TableInfo.
                final TableInfo _existingVideo = TableInfo.read(_db, "video");
                if (!_infoVideo.equals(_existingVideo)) {
                    throw new IllegalStateException("Migration didn't properly handle video(com.weibo.saturn.feed.model.FeedItem).\n"
                            + " Expected:\n" + _infoVideo + "\n"
                            + " Found:\n" + _existingVideo);
                }
                final HashMap<String, TableInfo.Column> _columnsVideoSizeInfo = new HashMap<String, TableInfo.Column>(6);
                // Must stay true with position 1 and size and bitrate must stay true, matching the
                // NOT NULL clauses in the CREATE statement.
                _columnsVideoSizeInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsVideoSizeInfo.put("videoInfoId", new TableInfo.Column("videoInfoId", "TEXT", false, 0));
                _columnsVideoSizeInfo.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
                _columnsVideoSizeInfo.put("label", new TableInfo.Column("label", "TEXT", false, 0));
                _columnsVideoSizeInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                _columnsVideoSizeInfo.put("bitrate", new TableInfo.Column("bitrate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoSizeInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoSizeInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoSizeInfo = new TableInfo("videoSizeInfo", _columnsVideoSizeInfo, _foreignKeysVideoSizeInfo, _indicesVideoSizeInfo);
                final TableInfo _existingVideoSizeInfo = TableInfo.read(_db, "videoSizeInfo");
                if (!_infoVideoSizeInfo.equals(_existingVideoSizeInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle videoSizeInfo(com.weibo.saturn.feed.model.VideoSizeInfo).\n"
                            + " Expected:\n" + _infoVideoSizeInfo + "\n"
                            + " Found:\n" + _existingVideoSizeInfo);
                }
            }
        }, "97df8c05556058bd3d770f8d2ba4b03d", "a7fe241b9a93b746fe33b2f4e9e8f7f5");
        // Only the name and callback come from this class; a null configuration name yields an
        // in-memory database, as with SQLiteOpenHelper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The delegate's create, upgrade and open hooks run only when this helper first opens a
        // connection, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Every table must be listed, or observers of an unlisted table are never told when its
        // rows change.
        return new InvalidationTracker(this, "video","videoSizeInfo");
    }

    /**
     * Throws if called on the main thread unless the configuration allows main-thread queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // If either DELETE fails, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls back, so both tables stay unchanged. DELETE does not reset the
        // AUTOINCREMENT counter, so new videoSizeInfo ids continue above the old highest id.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `video`");
            _db.execSQL("DELETE FROM `videoSizeInfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
