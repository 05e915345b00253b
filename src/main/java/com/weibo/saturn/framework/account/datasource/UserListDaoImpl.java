/*
 * Moves User objects to and from the SQLite `user` table through Room. The constructor prepares
 * three statement adapters, each pairing SQL text with a bind method that fills its numbered
 * parameters from a User. saveUser and deleteUser run their adapter inside a transaction on the
 * shared database, and getAllUsers reads every row back by column name into fresh User objects.
 * Cookie and OAuth2 values travel as JSON text: bind writes them through CookieConverter and
 * OAuth2Codec, and the same classes parse them on read.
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
import com.weibo.saturn.framework.account.model.OAuth2;
import com.weibo.saturn.framework.account.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `user` table. Each bind order must match the column list of its SQL text, since
 * parameters are bound by position, not by name.
 */
public class UserListDaoImpl implements UserListDao {
  /**
   * Database that every statement and transaction goes through, supplied by the caller.
   */
  private final RoomDatabase __db;
  /**
   * Writes with the INSERT OR REPLACE statement below; used by saveUser.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;
  /**
   * Deletes the row matching a User's uid; used by deleteUser.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;
  /**
   * Rewrites the row keyed by a User's uid with all of its fields.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;
  /**
   * Builds all three adapters up front; they hold only SQL text and bind logic until they are
   * used.
   */
  public UserListDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Parameters 1 to 14 follow the column list: eight text fields, two ints, then the cookie
    // JSON, the two tokens and the OAuth2 JSON.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes saving an existing uid overwrite the whole row instead of
        // failing, so saveUser doubles as an update.
        return "INSERT OR REPLACE INTO `user`(`uid`,`gsid`,`goto_scheme`,`fastregist_callback_scheme`,`aid`,`name`,`pass`,`screen_name`,`userState`,`userType`,`cookie`,`oauth_token`,`oauth_token_secret`,`oauth2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Every nullable string gets an explicit bindNull, because bindString does not accept null
        // and a reused statement must not keep an earlier value.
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
        // pass is read as a public field, not through a getter; renaming or hiding it in User
        // breaks this line and the read in getAllUsers.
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
        // userState and userType are primitive ints, so they are always bound and never stored as
        // NULL.
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        final String _tmp;
        // The cookie is stored as a JSON string; a null result from the converter becomes a NULL
        // column.
        _tmp = CookieConverter.toJson(value.getCookie());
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
        final String _tmp_1;
        // OAuth2 is also kept as JSON text in one column and read back with OAuth2Codec.fromJson,
        // so both sides must agree on the format.
        _tmp_1 = OAuth2Codec.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
      }
    };
    // Binds only parameter 1; every other field of the User is ignored.
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on uid alone. A User with a null uid binds NULL, and `uid = NULL`
        // matches no row, so nothing is deleted.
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
    // This statement has 15 parameters: the 14 columns plus the uid in WHERE.
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE sets uid too; if the new uid collides with another row, that row is
        // replaced instead of the update failing.
        return "UPDATE OR REPLACE `user` SET `uid` = ?,`gsid` = ?,`goto_scheme` = ?,`fastregist_callback_scheme` = ?,`aid` = ?,`name` = ?,`pass` = ?,`screen_name` = ?,`userState` = ?,`userType` = ?,`cookie` = ?,`oauth_token` = ?,`oauth_token_secret` = ?,`oauth2` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Parameters 1 to 14 are bound exactly as in the insert adapter, so a change to one bind
        // block must be made in both.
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
        // The two ints are bound with bindLong, which widens them without loss.
        stmt.bindLong(9, value.getUserState());
        stmt.bindLong(10, value.getUserType());
        final String _tmp;
        // Uses the same converters as the insert, so both statements store identical JSON for the
        // same User.
        _tmp = CookieConverter.toJson(value.getCookie());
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
        final String _tmp_1;
        _tmp_1 = OAuth2Codec.toJson(value.getOauth2());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // Parameter 15 is the WHERE key, bound from the same uid as parameter 1, so this update
        // never changes which row holds that uid.
        if (value.getUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUid());
        }
      }
    };
  }

  @Override
  public void saveUser(User user) {
    // Writes run in a transaction; if insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(User user) {
    // Same transaction pattern as saveUser: a throw from handle skips setTransactionSuccessful and
    // the delete rolls back.
    __db.beginTransaction();
    try {
      // handle binds the User's uid and runs the DELETE; a uid with no matching row changes
      // nothing.
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<User> getAllUsers() {
    // No WHERE and no ORDER BY, so every row comes back in whatever order SQLite returns it.
    final String _sql = "select * from user";
    // The query has no arguments, so the acquired statement takes 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop; getColumnIndexOrThrow fails fast if the
      // table lacks a column.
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
      // Sized from the row count so the list does not grow while rows are added. An empty table
      // gives an empty list, never null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // moveToNext starts before the first row and returns false past the last, so an empty table
      // skips the loop.
      while(_cursor.moveToNext()) {
        final User _item;
        // A fresh User for each row; no object is shared between rows.
        _item = new User();
        final String _tmpUid;
        // Each column is read at the index found above, then copied through the matching setter.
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
        // pass is assigned as a public field, matching how bind reads it.
        _item.pass = _tmpPass;
        final String _tmpScreen_name;
        _tmpScreen_name = _cursor.getString(_cursorIndexOfScreenName);
        _item.setScreen_name(_tmpScreen_name);
        final int _tmpUserState;
        _tmpUserState = _cursor.getInt(_cursorIndexOfUserState);
        // userState and userType come back as ints, the same values that bindLong stored.
        _item.setUserState(_tmpUserState);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCookie);
        final CookieData _tmpCookie;
        // The cookie JSON is turned back into CookieData by the converter that wrote it.
        _tmpCookie = CookieConverter.fromJson(_tmp);
        _item.setCookie(_tmpCookie);
        final String _tmpOauth_token;
        _tmpOauth_token = _cursor.getString(_cursorIndexOfOauthToken);
        _item.setOauth_token(_tmpOauth_token);
        final String _tmpOauth_token_secret;
        _tmpOauth_token_secret = _cursor.getString(_cursorIndexOfOauthTokenSecret);
        // The token columns are read as plain strings, with no conversion.
        _item.setOauth_token_secret(_tmpOauth_token_secret);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfOauth2);
        final OAuth2 _tmpOauth2;
        // OAuth2 is parsed back with the same codec that QuickLoginActivity uses for its stored
        // token.
        _tmpOauth2 = OAuth2Codec.fromJson(_tmp_1);
        _item.setOauth2(_tmpOauth2);
        _result.add(_item);
      }
      // Rows are added in cursor order, so the list order matches the query result.
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
