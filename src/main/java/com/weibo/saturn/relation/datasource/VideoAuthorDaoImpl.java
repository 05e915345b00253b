package com.weibo.saturn.relation.datasource;

import android.arch.persistence.a.f;
import android.arch.persistence.room.h;
import android.database.Cursor;

import com.weibo.saturn.feed.model.VideoAuthor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class VideoAuthorDaoImpl implements VideoAuthorDao {
    private final android.arch.persistence.room.RoomDatabase __db;
    private final android.arch.persistence.room.c __insertionAdapterOfVideoAuthor;
    private final android.arch.persistence.room.b_2 __deletionAdapterOfVideoAuthor;
    private final android.arch.persistence.room.i __preparedStmtOfDeleteAll;

    public VideoAuthorDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoAuthor = new android.arch.persistence.room.c<VideoAuthor>(__db) {
            public String a() {
                // Column order here fixes the bind indexes 1–8 used below. Reordering either the
                // columns or the indexes would store values in the wrong columns.
                return "INSERT OR REPLACE INTO `videoAuthor`(`description`,`avatar_large`,`video_author_name`,`id`,`followers_desc`,`follower_count`,`following_count`,`follow`) VALUES (?,?,?,?,?,?,?,?)";
            }

            public void a(f stmt, VideoAuthor value) {
                if (value.description == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.description);
                }

                if (value.avatar_large == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.avatar_large);
                }

                // The field `name` maps to the column video_author_name.
                if (value.name == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.name);
                }

                // Binding null to the NOT NULL primary key makes the insert fail.
                if (value.id == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.id);
                }

                if (value.followers_desc == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.followers_desc);
                }

                // Primitive fields are bound directly and are never null, which suits the NOT NULL
                // integer columns.
                stmt.a(6, value.follower_count);
                stmt.a(7, value.following_count);
                stmt.a(8, value.follow);
            }
        };
        // This deletion adapter is built here, but no method in this DAO uses it.
        this.__deletionAdapterOfVideoAuthor = new android.arch.persistence.room.b_2<VideoAuthor>(__db) {
            public String a() {
                return "DELETE FROM `videoAuthor` WHERE `id` = ?";
            }

            public void a(f stmt, VideoAuthor value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new android.arch.persistence.room.i(__db) {
            public String a() {
                String _query = "DELETE FROM videoAuthor";
                return _query;
            }
        };
    }

    @Override
    public void insert(VideoAuthor videoAuthor) {
        // The insert runs inside a transaction. It is committed only if the adapter call returns,
        // and the finally block always ends the transaction, which rolls it back on an exception.
        this.__db.f();

        try {
            this.__insertionAdapterOfVideoAuthor.a(videoAuthor);
            this.__db.h();
        } finally {
            this.__db.g();
        }

    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired first and released in the finally block so it can be
        // reused by the next call.
        f stmt = this.__preparedStmtOfDeleteAll.c();
        this.__db.f();

        try {
            stmt.a();
            this.__db.h();
        } finally {
            this.__db.g();
            this.__preparedStmtOfDeleteAll.a(stmt);
        }

    }

    @Override
    public List<VideoAuthor> getAll() {
        // The query has no bind arguments, hence 0.
        h _statement = h.a("select * from videoAuthor", 0);
        Cursor _cursor = this.__db.a(_statement);
        List<VideoAuthor> list;
        try {
            // Looking up the indexes by name fails fast if a column is missing rather than reading
            // the wrong column.
            int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            int _cursorIndexOfAvatarLarge = _cursor.getColumnIndexOrThrow("avatar_large");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("video_author_name");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfFollowersDesc = _cursor.getColumnIndexOrThrow("followers_desc");
            int _cursorIndexOfFollowerCount = _cursor.getColumnIndexOrThrow("follower_count");
            int _cursorIndexOfFollowingCount = _cursor.getColumnIndexOrThrow("following_count");
            int _cursorIndexOfFollow = _cursor.getColumnIndexOrThrow("follow");
            // The list is pre-sized to the row count.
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
                _item.follow = _cursor.getInt(_cursorIndexOfFollow);
                _result.add(_item);
            }

            list = _result;
        } finally {
            // The cursor and the pooled query are released even when reading throws.
            _cursor.close();
            _statement.b();
        }

        return list;
    }
}
