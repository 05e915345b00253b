/*
 * Stores and reads ChannelItem rows in the channel table. The constructor prepares an upsert
 * adapter and a shared delete statement. The upsert adapter flattens a ChannelItem and its
 * optional extra object into seven columns. insert and deleteAll each run inside their own
 * transaction on the given database. getAll reads every row back and rebuilds the nested extra
 * object from its four columns.
 */
package com.weibo.saturn.feed.database.channel;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.weibo.saturn.feed.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelDaoImpl implements ChannelDao {
    private final RoomDatabase __db;
    /**
     * Binds one ChannelItem to the seven placeholders of the upsert query, in the order of the
     * column list in createQuery.
     */
    private final EntityInsertionAdapter __insertionAdapterOfChannelItem;
    private final SharedSQLiteStatement __deleteAdapter;

    public ChannelDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChannelItem = new EntityInsertionAdapter<ChannelItem>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelItem value) {
                // Positions 1 to 7 must follow the column list in createQuery; changing one side
                // alone shifts values into the wrong columns.
                stmt.bindLong(1, value.index);
                // The table declares container_id NOT NULL and primary key, so a null id here
                // makes the insert fail with a constraint error.
                if (value.container_id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.container_id);
                }

                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }

                // A null extra writes NULL into all four extra columns, which getAll turns back
                // into a null extra.
                ChannelItem.ChannelExtra _tmp = value.extra;
                if (_tmp != null) {
                    stmt.bindLong(4, _tmp.page);
                    stmt.bindLong(5, _tmp.v_p);
                    if (_tmp.containerid == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmp.containerid);
                    }

                    stmt.bindLong(7, _tmp.count);
                } else {
                    stmt.bindNull(4);
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                }

            }

            @Override
            public String createQuery() {
                // OR REPLACE is keyed on container_id: inserting two items that share one
                // container_id leaves a single row holding the second item's values.
                return "INSERT OR REPLACE INTO `channel`(`index`,`container_id`,`name`,`page`,`v_p`,`extContainerId`,`count`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__deleteAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM channel";
                return _query;
            }
        };
    }

    @Override
    public void insert(ChannelItem channel) {
        // setTransactionSuccessful is reached only if the insert returns normally; on an exception
        // endTransaction rolls the insert back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfChannelItem.insert(channel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The statement is shared and reused. It is released in finally, after endTransaction, so
        // it is handed back even when the delete throws.
        SupportSQLiteStatement _stmt = this.__deleteAdapter.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__deleteAdapter.release(_stmt);
        }

    }

    @Override
    public List<ChannelItem> getAll() {
        // There is no ORDER BY, so the list follows whatever row order SQLite returns.
        String _sql = "select * from channel";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList<ChannelItem> _result;
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            int _cursorIndexOfContainerId = _cursor.getColumnIndexOrThrow("container_id");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
            int _cursorIndexOfVP = _cursor.getColumnIndexOrThrow("v_p");
            int _cursorIndexOfExtContainerId = _cursor.getColumnIndexOrThrow("extContainerId");
            int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
            // The list is presized to the row count, so an empty table yields an empty list rather
            // than null.
            _result = new ArrayList<ChannelItem>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                ChannelItem.ChannelExtra _tmpExtra;
                // Extra is rebuilt when any of its four columns is non-null. Rows written with an
                // extra always have page, v_p and count set, since those are bound as numbers, so
                // they come back with an extra. Rows written with a null extra come back with
                // null.
                if (!_cursor.isNull(_cursorIndexOfPage) || !_cursor.isNull(_cursorIndexOfVP) || !_cursor.isNull(_cursorIndexOfExtContainerId) || !_cursor.isNull(_cursorIndexOfCount)) {
                    _tmpExtra = new ChannelItem.ChannelExtra();
                    _tmpExtra.page = _cursor.getInt(_cursorIndexOfPage);
                    _tmpExtra.v_p = _cursor.getInt(_cursorIndexOfVP);
                    _tmpExtra.containerid = _cursor.getString(_cursorIndexOfExtContainerId);
                    _tmpExtra.count = _cursor.getInt(_cursorIndexOfCount);
                } else {
                    _tmpExtra = null;
                }

                ChannelItem _item = new ChannelItem();
                _item.index = _cursor.getInt(_cursorIndexOfIndex);
                _item.container_id = _cursor.getString(_cursorIndexOfContainerId);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.extra = _tmpExtra;
                _result.add(_item);
            }
        } finally {
            // Closing the cursor and releasing the pooled query in finally frees both even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
