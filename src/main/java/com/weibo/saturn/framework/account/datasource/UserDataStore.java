/*
 * Implements UserDao on top of a RoomDatabase, storing User objects as rows of the `user` table.
 * The constructor builds three statement adapters that bind a User's fields to positional
 * parameters, and the write methods run one of them inside a transaction on the shared __db. Each
 * read method acquires a RoomSQLiteQuery, resolves column indices by name, copies every column of
 * a row into a new User through its setters, and closes the cursor and releases the query in a
 * finally block. The cookie and oauth2 values cross the column boundary as JSON text through
 * CookieConverter and OAuth2Codec.
 */
package com.weibo.saturn.framework.account.datasource;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.sina.weibo.account.oauth.OAuth2Codec;
import com.weibo.saturn.framework.account.model.CookieData;
import com.weibo.saturn.framework.account.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter fields below are raw types, so calls such as insert(user) and handle(user) are
 * unchecked; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class UserDataStore implements UserDao {
  /**
   * Database that every adapter and query in this class runs against; the write methods also use
   * it to open and close transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole User with INSERT OR REPLACE; used by insertUser.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * Statement keyed on uid alone; invoked by updateUser.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  /**
   * Rewrites all fourteen columns of the row whose uid matches; invoked by insertUsers.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  /**
   * Builds the three adapters once; each takes its SQL from createQuery and fills it through bind
   * for every entity passed to it.
   */
  public UserDataStore(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a User whose uid already exists (uid is the primary key) replaces that
        // row instead of failing. The fourteen placeholders follow the column list, so bind index
        // n must match the n-th column named here.
        return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Indices are 1-based as in SQLite; moving a column in createQuery without changing its
      // index here would store values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Each nullable String goes through bindNull when null, because Android's bindString
        // rejects a null argument; the same pattern repeats for every text column below.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getGsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGsid());
        }
        if (value.getGoto_scheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoto_scheme());
        }
        if (value.getFastregist_callback_scheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFastregist_callback_scheme());
        }
        if (value.getAid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAid());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // pass is read as a field, not through a getter, and the read methods restore it the same
        // way.
        if (value.pass == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pass);
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreen_name());
        }
        // No null branch here: both values are bound as integers and land in columns the schema
        // declares INTEGER NOT NULL.
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        // The cookie object is turned into a JSON string first; if that conversion yields null,
        // the column is stored as NULL rather than as text.
        final String _tmp = CookieConverter.toJson(value.getCookie());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getOauth_token() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOauth_token());
        }
        if (value.getOauth_token_secret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOauth_token_secret());
        }
        // oauth2 follows the same route as cookie, serialized by OAuth2Codec; a null result
        // becomes a NULL column.
        final String _tmp_1 = OAuth2Codec.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    // Binds only the uid, so the statement affects at most the one row holding that primary key; a
    // User with a null uid binds NULL, and `uid = NULL` matches no row in SQL.
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders: 1 to 14 set every column in the same order as the insert
        // statement, and 15 selects the row in the WHERE clause. OR REPLACE resolves a uniqueness
        // conflict on the new values by replacing the conflicting row.
        return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
      }

      // The first fourteen bindings copy the insert adapter's bind step exactly, so a column added
      // to one must be added to the other at the same position.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getGsid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGsid());
        }
        if (value.getGoto_scheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGoto_scheme());
        }
        if (value.getFastregist_callback_scheme() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFastregist_callback_scheme());
        }
        if (value.getAid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAid());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.pass == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pass);
        }
        if (value.getScreen_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getScreen_name());
        }
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        final String _tmp = CookieConverter.toJson(value.getCookie());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getOauth_token() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getOauth_token());
        }
        if (value.getOauth_token_secret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getOauth_token_secret());
        }
        final String _tmp_1 = OAuth2Codec.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // Parameter 15 takes the same uid as parameter 1, so the row is found by its stored uid
        // and that key is written back unchanged; a User whose uid is not in the table changes
        // nothing.
        if (value.getUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUid());
        }
      }
    };
  }

  /**
   * Wraps the single insert in a transaction on __db so the write commits as one unit.
   */
  @Override
  public void insertUser(User user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      // Reached only if insert returns without throwing; endTransaction then commits, otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, even when insert throws.
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(User user) {
    // Same transaction shape as insertUser: the change commits only if handle returns normally.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUsers(List<User> user) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and executes the statement once per list element inside this one
      // transaction, so an exception on any element rolls back those already run. An empty list
      // commits with no change.
      __updateAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one User per row, in whatever order SQLite yields without ORDER BY; an empty table
   * gives an empty list, never null.
   */
  @Override
  public List<User> getAllUsers() {
    final String _sql = "select * from user";
    // The second argument is the number of bound parameters, zero here; acquire may hand back a
    // pooled query object, which is why it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is absent, for example against a table still in the UserSchemaV1 layout, which
      // has no goto_scheme column.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      // Sized to the row count up front so the list does not grow while rows are added.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final String _tmpUid;
        // getString returns null for a NULL column, so text fields that the bind step stored as
        // NULL come back as null.
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _item.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _item.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _item.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpPass;
        _tmpPass = _cursor.getString(_cursorIndexOfPass);
        // pass is assigned directly to the field, mirroring the bind step that reads it as a
        // field.
        _item.pass = _tmpPass;
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _item.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final CookieData _tmpCookie;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        // The JSON written by CookieConverter.toJson is parsed back into CookieData here; the
        // oauth2 column below is decoded the same way with OAuth2Codec.
        _tmpCookie = CookieConverter.fromJson(_tmp);
        _item.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _item.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _item.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        _item.setOauth2(OAuth2Codec.fromJson(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are freed in finally so an exception while mapping a row does not leave
      // them open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches rows with userState = 1. Only the first matching row is mapped; if several rows match
   * the rest are ignored, and if none match the result is null.
   */
  @Override
  public User getCurrentUser() {
    final String _sql = "select * from user where userState = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // moveToFirst returns false on an empty result, which selects the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPass;
        _tmpPass = _cursor.getString(_cursorIndexOfPass);
        _result.pass = _tmpPass;
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final CookieData _tmpCookie;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        _tmpCookie = CookieConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        _result.setOauth2(OAuth2Codec.fromJson(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getDefaultUser() {
    // Same shape as getCurrentUser, but filtered on userType = 1 instead of userState.
    final String _sql = "select * from user where userType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // First matching row only; with two rows of userType 1, which one comes back depends on
      // SQLite's unordered scan.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPass;
        _tmpPass = _cursor.getString(_cursorIndexOfPass);
        _result.pass = _tmpPass;
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final CookieData _tmpCookie;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        _tmpCookie = CookieConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        _result.setOauth2(OAuth2Codec.fromJson(_tmp_1));
      } else {
        // No row with userType 1 yields null, so callers must handle a missing user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getLatestUser() {
    // uid is a TEXT column, so ascending order is lexicographic and limit 1 takes the smallest
    // string. With uids "9" and "10", "10" sorts first and is the row returned.
    final String _sql = "select * from user order by uid asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfGsid = _cursor.getColumnIndexOrThrow("gsid");
      final int _cursorIndexOfGotoScheme = _cursor.getColumnIndexOrThrow("goto_scheme");
      final int _cursorIndexOfFastregistCallbackScheme = _cursor.getColumnIndexOrThrow("fastregist_callback_scheme");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPass = _cursor.getColumnIndexOrThrow("pass");
      final int _cursorIndexOfScreenName = _cursor.getColumnIndexOrThrow("screen_name");
      final int _cursorIndexOfUserState = _cursor.getColumnIndexOrThrow("userState");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfCookie = _cursor.getColumnIndexOrThrow("cookie");
      final int _cursorIndexOfOauthToken = _cursor.getColumnIndexOrThrow("oauth_token");
      final int _cursorIndexOfOauthTokenSecret = _cursor.getColumnIndexOrThrow("oauth_token_secret");
      final int _cursorIndexOfOauth2 = _cursor.getColumnIndexOrThrow("oauth2");
      final User _result;
      // An empty table leaves moveToFirst false and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpGsid;
        _tmpGsid = _cursor.getString(_cursorIndexOfGsid);
        _result.setGsid(_tmpGsid);
        final String _tmpGoto_scheme;
        _tmpGoto_scheme = _cursor.getString(_cursorIndexOfGotoScheme);
        _result.setGoto_scheme(_tmpGoto_scheme);
        final String _tmpFastregist_callback_scheme;
        _tmpFastregist_callback_scheme = _cursor.getString(_cursorIndexOfFastregistCallbackScheme);
        _result.setFastregist_callback_scheme(_tmpFastregist_callback_scheme);
        final String _tmpAid;
        _tmpAid = _cursor.getString(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPass;
        _tmpPass = _cursor.getString(_cursorIndexOfPass);
        _result.pass = _tmpPass;
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _result.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        _result.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _result.setUserType(_tmpUserType);
        final CookieData _tmpCookie;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        _tmpCookie = CookieConverter.fromJson(_tmp);
        _result.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _result.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        _result.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        _result.setOauth2(OAuth2Codec.fromJson(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released in finally as in the other reads, so the pooled query is returned even if mapping
      // throws.
      _statement.release();
    }
  }
}
