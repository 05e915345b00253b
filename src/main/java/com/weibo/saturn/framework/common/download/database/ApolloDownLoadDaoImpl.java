/*
 * Stores and loads download records in the apolloDownLoad table through Room's support statements.
 * The constructor builds one insertion adapter, two deletion-or-update adapters and one shared
 * statement, all tied to the same database, and the DAO methods reuse them on every call. Each
 * write runs inside its own transaction, while queryAll reads without one and maps every cursor
 * row back into a fresh ApolloDownLoadInfo. The bind positions, the SQL column lists and the
 * column names read back all follow one column order, so adding or renaming a field means changing
 * all of them together.
 */
package com.weibo.saturn.framework.common.download.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ApolloDownLoadDaoImpl implements ApolloDownLoadDao {

    /**
     * Database that every adapter and statement below is bound to; it also supplies the
     * transactions and the query used by queryAll.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole record; because the SQL is INSERT OR REPLACE, a row whose infoId already
     * exists is replaced instead of raising a conflict.
     */
    private final EntityInsertionAdapter __insertionAdapterOfApolloDownLoadInfo;

    /**
     * Deletes by infoId alone; the record's other fields play no part in choosing the row.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfApolloDownLoadInfo;

    /**
     * Rewrites every column of the row matched by infoId.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfApolloDownLoadInfo;

    /**
     * Handed out by acquire and given back by release, so deleteAll must pair the two.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ApolloDownLoadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfApolloDownLoadInfo = new EntityInsertionAdapter<ApolloDownLoadInfo>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the parameter numbers: infoId is 1, totalSize 2, and so on
                // up to wheatherRestoreToPhoto at 12.
                return "INSERT OR REPLACE INTO `apolloDownLoad`(`infoId`,`totalSize`,`downloadSize`,`interceptClass`,`state`,`title`,`url`,`savePath`,`space`,`extras`,`wheatherWatch`,`wheatherRestoreToPhoto`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ApolloDownLoadInfo value) {
                // Nullable strings are bound as SQL NULL rather than skipped, so every placeholder
                // gets a value.
                if (value.infoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.infoId);
                }
                // Primitive fields go in directly; totalSize and downloadSize are stored as -1 if
                // the record never set them.
                stmt.bindLong(2, value.totalSize);
                stmt.bindLong(3, value.downloadSize);
                if (value.interceptClass == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.interceptClass);
                }
                stmt.bindLong(5, value.state);
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }
                if (value.savePath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.savePath);
                }
                if (value.space == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.space);
                }
                if (value.extras == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.extras);
                }
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false.
                final int _tmp;
                _tmp = value.wheatherWatch ? 1 : 0;
                stmt.bindLong(11, (long) _tmp);
                final int _tmp_1;
                _tmp_1 = value.wheatherRestoreToPhoto ? 1 : 0;
                stmt.bindLong(12, (long) _tmp_1);
            }
        };
        this.__deletionAdapterOfApolloDownLoadInfo = new EntityDeletionOrUpdateAdapter<ApolloDownLoadInfo>(__db) {
            @Override
            public String createQuery() {
                // If no row has this infoId the statement simply changes nothing.
                return "DELETE FROM `apolloDownLoad` WHERE `infoId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ApolloDownLoadInfo value) {
                if (value.infoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.infoId);
                }
            }
        };
        this.__updateAdapterOfApolloDownLoadInfo = new EntityDeletionOrUpdateAdapter<ApolloDownLoadInfo>(__db) {
            @Override
            public String createQuery() {
                // Parameters 1 to 12 set the columns and parameter 13 selects the row, so the key
                // is written back with the same value it is matched on.
                return "UPDATE OR REPLACE `apolloDownLoad` SET `infoId` = ?,`totalSize` = ?,`downloadSize` = ?,`interceptClass` = ?,`state` = ?,`title` = ?,`url` = ?,`savePath` = ?,`space` = ?,`extras` = ?,`wheatherWatch` = ?,`wheatherRestoreToPhoto` = ? WHERE `infoId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ApolloDownLoadInfo value) {
                if (value.infoId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.infoId);
                }
                stmt.bindLong(2, value.totalSize);
                stmt.bindLong(3, value.downloadSize);
                if (value.interceptClass == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.interceptClass);
                }
                stmt.bindLong(5, value.state);
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }
                if (value.savePath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.savePath);
                }
                if (value.space == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.space);
                }
                if (value.extras == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.extras);
                }
                final int _tmp;
                _tmp = value.wheatherWatch ? 1 : 0;
                stmt.bindLong(11, (long) _tmp);
                final int _tmp_1;
                _tmp_1 = value.wheatherRestoreToPhoto ? 1 : 0;
                stmt.bindLong(12, (long) _tmp_1);
                // The WHERE key comes from the same infoId as parameter 1, so an update can change
                // a record's other columns but never move it to a new id.
                if (value.infoId == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.infoId);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row but keeps the table and its schema.
                return "DELETE FROM apolloDownLoad";
            }
        };
    }

    @Override
    public void insert(ApolloDownLoadInfo info) {
        // The transaction begins before the write and is marked successful only if the write
        // returns normally; it ends in finally even when the write throws.
        this.__db.beginTransaction();
        try {
            __insertionAdapterOfApolloDownLoadInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ApolloDownLoadInfo info) {
        this.__db.beginTransaction();
        try {
            // handle binds the record's infoId and runs the delete; the affected-row count is not
            // passed back to the caller.
            __deletionAdapterOfApolloDownLoadInfo.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(ApolloDownLoadInfo info) {
        this.__db.beginTransaction();
        try {
            // As with delete, a record whose infoId is not stored leaves the table unchanged and
            // the caller is not told.
            __updateAdapterOfApolloDownLoadInfo.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the try block and released in finally, so it is
        // returned even if execution throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // Because setTransactionSuccessful is only reached after this returns, a failure here
            // leaves the transaction unmarked and endTransaction rolls it back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ApolloDownLoadInfo> queryAll() {
        // The 0 is the number of bind arguments, as the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from apolloDownLoad", 0);
        // Unlike the writes, the read runs without a transaction of its own.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if any of the twelve columns is missing, so such a table fails here rather
            // than yielding partial records.
            final int _cursorIndexOfInfoId = _cursor.getColumnIndexOrThrow("infoId");
            final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
            final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
            final int _cursorIndexOfInterceptClass = _cursor.getColumnIndexOrThrow("interceptClass");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfSavePath = _cursor.getColumnIndexOrThrow("savePath");
            final int _cursorIndexOfSpace = _cursor.getColumnIndexOrThrow("space");
            final int _cursorIndexOfExtras = _cursor.getColumnIndexOrThrow("extras");
            final int _cursorIndexOfWheatherWatch = _cursor.getColumnIndexOrThrow("wheatherWatch");
            final int _cursorIndexOfWheatherRestoreToPhoto = _cursor.getColumnIndexOrThrow("wheatherRestoreToPhoto");
            // Sized to the row count; an empty table gives an empty list, not null.
            final List<ApolloDownLoadInfo> _result = new ArrayList<ApolloDownLoadInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ApolloDownLoadInfo _item;
                // Each row gets a new object, so fields with no column (extraObject, hasDownSize)
                // keep their defaults, null and 0.
                _item = new ApolloDownLoadInfo();
                // A NULL text column comes back as a null String.
                _item.infoId = _cursor.getString(_cursorIndexOfInfoId);
                _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
                _item.downloadSize = _cursor.getLong(_cursorIndexOfDownloadSize);
                _item.interceptClass = _cursor.getString(_cursorIndexOfInterceptClass);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.savePath = _cursor.getString(_cursorIndexOfSavePath);
                _item.space = _cursor.getString(_cursorIndexOfSpace);
                _item.extras = _cursor.getString(_cursorIndexOfExtras);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfWheatherWatch);
                // Any nonzero stored value reads as true: 1 or 2 both give true, and only 0 gives
                // false.
                _item.wheatherWatch = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfWheatherRestoreToPhoto);
                _item.wheatherRestoreToPhoto = _tmp_1 != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
