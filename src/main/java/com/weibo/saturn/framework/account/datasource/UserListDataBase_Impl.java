/*
 * Room implementation of UserListDataBase with the same `user` table definition and identity hash
 * as AccountDataBase_Impl, but at schema version 1. createOpenHelper hands a RoomOpenHelper
 * delegate that creates, drops and validates the table to a SupportSQLiteOpenHelper from the
 * configuration's factory, so its hooks run on create, open and migration. The invalidation
 * tracker watches `user`, clearAllTables empties it, and getUserListDao lazily builds one
 * UserListDaoImpl bound to this database.
 */
package com.weibo.saturn.framework.account.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class UserListDataBase_Impl extends UserListDataBase {
    /**
     * Volatile so a thread reading it outside the lock in getUserListDao sees a fully built
     * instance.
     */
    private volatile UserListDao userListDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version RoomOpenHelper compares with the file's stored version to
        // decide between creating and migrating; the trailing strings are the identity and legacy
        // hashes it checks against room_master_table when opening.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // IF NOT EXISTS makes a repeat call harmless; uid is the primary key and
                        // cannot be null, and the two INTEGER columns are NOT NULL as well.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `gsid` TEXT, `goto_scheme` TEXT, `fastregist_callback_scheme` TEXT, `aid` TEXT, `name` TEXT, `pass` TEXT, `screen_name` TEXT, `userState` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `cookie` TEXT, `oauth_token` TEXT, `oauth_token_secret` TEXT, `oauth2` TEXT, PRIMARY KEY(`uid`))");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE keeps a single row under id 42, so running creation
                        // again replaces the hash rather than failing on the key.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f6c77a67b418a5de178f1e8428abf783\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        // Only `user` is dropped; room_master_table remains and createAllTables
                        // rewrites its row.
                        db.execSQL("DROP TABLE IF EXISTS `user`");
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase db) {
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // The database reference and the tracker are set up before any registered
                        // callback runs, so callbacks see a connection the tracker already knows.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    protected void validateMigration(SupportSQLiteDatabase db) {
                        // Expected shape: 14 columns with type, not-null flag and primary-key
                        // position (uid 1, all others 0), and no foreign keys or indices.
                        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(14);
                        _columnsUser.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
                        _columnsUser.put("gsid", new TableInfo.Column("gsid", "TEXT", false, 0));
                        _columnsUser.put("goto_scheme", new TableInfo.Column("goto_scheme", "TEXT", false, 0));
                        _columnsUser.put("fastregist_callback_scheme", new TableInfo.Column("fastregist_callback_scheme", "TEXT", false, 0));
                        _columnsUser.put("aid", new TableInfo.Column("aid", "TEXT", false, 0));
                        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        _columnsUser.put("pass", new TableInfo.Column("pass", "TEXT", false, 0));
                        _columnsUser.put("screen_name", new TableInfo.Column("screen_name", "TEXT", false, 0));
                        _columnsUser.put("userState", new TableInfo.Column("userState", "INTEGER", true, 0));
                        _columnsUser.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
                        _columnsUser.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0));
                        _columnsUser.put("oauth_token", new TableInfo.Column("oauth_token", "TEXT", false, 0));
                        _columnsUser.put("oauth_token_secret", new TableInfo.Column("oauth_token_secret", "TEXT", false, 0));
                        _columnsUser.put("oauth2", new TableInfo.Column("oauth2", "TEXT", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                        // Reads the live table after migration; any mismatch, e.g. a missing
                        // oauth2 column or a nullable userType, fails equals and stops opening
                        // with expected and found shapes in the message.
                        final TableInfo _existingUser = TableInfo.read(db, "user");
                        if (!_infoUser.equals(_existingUser)) {
                            throw new IllegalStateException(
                                    "Migration didn't properly handle user(com.weibo.saturn.framework.account.model.User).\n"
                                            + " Expected:\n" + _infoUser + "\n"
                                            + " Found:\n" + _existingUser);
                        }
                    }
                }, "f6c77a67b418a5de178f1e8428abf783", "13d4c94af363792e0e324e84839a85a7");
        // The RoomOpenHelper is installed as the SQLite callback, so its create, upgrade and open
        // logic runs whenever the factory's helper opens the named file.
        final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build();
        final SupportSQLiteOpenHelper sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(builder);
        return sqliteOpenHelper;
    }

    @Override
    public void clearAllTables() {
        // Removes every row but leaves the table and schema in place.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `user`");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers registered on the tracker are told when `user`, the only watched table,
        // changes.
        return new InvalidationTracker(this, "user");
    }

    @Override
    public UserListDao getUserListDao() {
        // Lock-free path once the DAO exists; the repeated null check under synchronized keeps two
        // racing first callers from each creating a UserListDaoImpl.
        if (userListDao != null) {
            return userListDao;
        } else {
            synchronized (this) {
                if (userListDao == null) {
                    userListDao = new UserListDaoImpl(this);
                }
                return userListDao;
            }
        }
    }
}
