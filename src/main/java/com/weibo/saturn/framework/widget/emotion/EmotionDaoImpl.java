/*
 * Persists Emotion objects to the emotion table through Room's statement adapters. insert writes
 * every column and replaces any row with the same resId, delete removes by resId alone, and
 * loadAll rebuilds Emotion objects from a cursor in position order. Both write methods wrap their
 * statement in a transaction on the shared RoomDatabase.
 */
package com.weibo.saturn.framework.widget.emotion;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class EmotionDaoImpl implements EmotionDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public EmotionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Emotion>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with the same resId overwrite the earlier row rather
        // than fail.
        return "INSERT OR REPLACE INTO `emotion`(`chsName`,`chtName`,`enName`,`position`,`resId`,`localPath`,`recentEmotionDes`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Emotion value) {
        // Placeholder numbers 1 to 7 follow the column order in the INSERT text; reordering one
        // without the other stores values in the wrong columns.
        if (value.getChsName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChsName());
        }
        if (value.getChtName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChtName());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnName());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getResId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalPath());
        }
        if (value.getRecentEmotionDes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRecentEmotionDes());
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Emotion>(database) {
      @Override
      public String createQuery() {
        // Only resId identifies the row, so any Emotion with the same id deletes it regardless of
        // names, and one with id -1 targets the row stored under -1.
        return "DELETE FROM `emotion` WHERE `resId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Emotion value) {
        stmt.bindLong(1, value.getResId());
      }
    };
  }

  @Override
  public void insert(Emotion emotion) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(emotion);
      // If the insert throws, this is skipped and endTransaction in finally rolls the write back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Emotion emotion) {
    database.beginTransaction();
    try {
      deletionAdapter.handle(emotion);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Emotion> loadAll() {
    // Ascending position order; an empty table gives an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from emotion order by position asc", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Indexes are looked up once before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfChsName = _cursor.getColumnIndexOrThrow("chsName");
      final int _cursorIndexOfChtName = _cursor.getColumnIndexOrThrow("chtName");
      final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("enName");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      final int _cursorIndexOfResId = _cursor.getColumnIndexOrThrow("resId");
      final int _cursorIndexOfLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfRecentEmotionDes = _cursor.getColumnIndexOrThrow("recentEmotionDes");
      final List<Emotion> _result = new ArrayList<Emotion>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Emotion _item;
        _item = new Emotion();
        _item.setChsName(_cursor.getString(_cursorIndexOfChsName));
        _item.setChtName(_cursor.getString(_cursorIndexOfChtName));
        _item.setEnName(_cursor.getString(_cursorIndexOfEnName));
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setResId(_cursor.getInt(_cursorIndexOfResId));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        // The stored label is read back as it is rather than rebuilt from chsName.
        _item.setRecentEmotionDes(_cursor.getString(_cursorIndexOfRecentEmotionDes));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, so the cursor and the pooled query are always released.
      _cursor.close();
      _statement.release();
    }
  }
}
