/*
 * Implements VideoAuthorDao on a Room database. It turns VideoAuthor fields into SQL parameters,
 * and cursor columns back into VideoAuthor objects. The constructor builds three reusable
 * statement holders once. insert and deleteAll each run one statement inside a database
 * transaction, and getAll reads the whole table through a pooled query. Column names in the insert
 * text, the cursor lookups and the table definition in VideoAuthorDataBase_Impl must stay in step,
 * since the name field maps to the video_author_name column.
 */
package com.weibo.saturn.relation.datasource;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.weibo.saturn.feed.model.VideoAuthor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class VideoAuthorDaoImpl implements VideoAuthorDao {
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Compiled once per DAO; its INSERT OR REPLACE statement overwrites any existing row with the
     * same primary key rather than failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfVideoAuthor;
    /**
     * Binds only the entity's id into the WHERE clause, so the other fields of the passed object
     * play no part in the delete.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoAuthor;
    /**
     * Shared statement for deleteAll, borrowed with acquire and handed back with release so it is
     * reused across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VideoAuthorDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoAuthor = new EntityInsertionAdapter<VideoAuthor>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `videoAuthor`(`description`,`avatar_large`,`video_author_name`,`id`,`followers_desc`,`follower_count`,`following_count`,`follow`) VALUES (?,?,?,?,?,?,?,?)";
            }

            // Parameter positions 1 to 8 follow the column order in the INSERT text. Text fields
            // bind SQL NULL when null, while the three counters are primitives and always bind a
            // number.
            public void bind(SupportSQLiteStatement stmt, VideoAuthor value) {
                if (value.description == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.description);
                }

                if (value.avatar_large == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.avatar_large);
                }

                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }

                if (value.id == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.id);
                }

                if (value.followers_desc == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.followers_desc);
                }

                stmt.bindLong(6, value.follower_count);
                stmt.bindLong(7, value.following_count);
                stmt.bindLong(8, value.follow);
            }
        };
        this.__deletionAdapterOfVideoAuthor = new EntityDeletionOrUpdateAdapter<VideoAuthor>(__db) {
            public String createQuery() {
                return "DELETE FROM `videoAuthor` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, VideoAuthor value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                String _query = "DELETE FROM videoAuthor";
                return _query;
            }
        };
    }

    /**
     * Wraps the single insert in a transaction, so the write commits only if
     * setTransactionSuccessful is reached; if the insert throws, endTransaction in the finally
     * block ends it uncommitted.
     */
    @Override
    public void insert(VideoAuthor videoAuthor) {
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfVideoAuthor.insert(videoAuthor);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the shared holder even when the delete throws.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(stmt);
        }

    }

    @Override
    public List<VideoAuthor> getAll() {
        // Zero bind arguments because the query has no placeholders; the acquired query object is
        // released in the finally block together with the cursor.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from videoAuthor", 0);
        Cursor _cursor = this.__db.query(_statement);
        List<VideoAuthor> list;
        try {
            // Column indexes are looked up once by name before iterating, and
            // getColumnIndexOrThrow fails fast if the table lacks any of them.
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfAvatarLarge = _cursor.getColumnIndexOrThrow("avatar_large");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("video_author_name");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfFollowersDesc = _cursor.getColumnIndexOrThrow("followers_desc");
            int _cursorIndexOfFollowerCount = _cursor.getColumnIndexOrThrow("follower_count");
            int _cursorIndexOfFollowingCount = _cursor.getColumnIndexOrThrow("following_count");
            int _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
            // Sized to the cursor's row count; an empty table yields an empty list, never null.
            List<VideoAuthor> _result = new ArrayList<VideoAuthor>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                VideoAuthor _item = new VideoAuthor();
                _item.description = _cursor.getString(_cursorIndexOfDescription);
                _item.avatar_large = _cursor.getString(_cursorIndexOfAvatarLarge);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.followers_desc = _cursor.getString(_cursorIndexOfFollowersDesc);
                _item.follower_count = _cursor.getLong(_cursorIndexOfFollowerCount);
                _item.following_count = _cursor.getLong(_cursorIndexOfFollowingCount);
                // follow is read as an int while the two counts are read as longs.
                _item.follow = _cursor.getInt(_cursorIndexOfFollow);
                _result.add(_item);
            }

            list = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return list;
    }
}
