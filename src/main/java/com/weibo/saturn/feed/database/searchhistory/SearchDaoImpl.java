/*
 * Reads and writes SearchData rows in the searchData table. The constructor prepares an upsert
 * adapter for key and date, plus a shared delete statement. insert and deleteAll each run in their
 * own transaction. getAll returns every row sorted by date, newest first.
 */
package com.weibo.saturn.feed.database.searchhistory;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.weibo.saturn.feed.model.SearchData;

import java.util.ArrayList;
import java.util.List;

public class SearchDaoImpl implements SearchDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSearchData;
    private final SharedSQLiteStatement __deleteAdapter;

    public SearchDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchData = new EntityInsertionAdapter<SearchData>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, SearchData value) {
                // searchKey is the NOT NULL primary key of the table, so a null key makes the
                // insert fail.
                if (value.searchKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.searchKey);
                }

                stmt.bindLong(2, value.date);
            }

            @Override
            public String createQuery() {
                // OR REPLACE is keyed on searchKey: saving a key that already exists replaces its
                // row and updates its date instead of adding a duplicate.
                return "INSERT OR REPLACE INTO `searchData`(`searchKey`,`date`) VALUES (?,?)";
            }
        };
        this.__deleteAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM searchData";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchData search) {
        // The insert commits only if it returns normally; an exception leaves the transaction
        // unmarked and endTransaction rolls it back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfSearchData.insert(search);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // The shared statement is handed back in finally, after the transaction ends, so it can be
        // reused even when the delete throws.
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
    public List<SearchData> getAll() {
        // Descending date order: rows dated 200 and 100 come back as 200 first, then 100.
        String _sql = "select * from searchData order by date desc";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        ArrayList<SearchData> _result;
        try {
            int _cursorIndexOfSearchKey = _cursor.getColumnIndexOrThrow("searchKey");
            int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            _result = new ArrayList<SearchData>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                SearchData _item = new SearchData();
                _item.searchKey = _cursor.getString(_cursorIndexOfSearchKey);
                _item.date = _cursor.getLong(_cursorIndexOfDate);
                _result.add(_item);
            }
        } finally {
            // The cursor and the pooled query are freed in finally, even if reading a row throws.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
