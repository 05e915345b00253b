/*
 * Migration step for the `user` table like UserSchemaV1, but with fourteen columns: it adds
 * goto_scheme and fastregist_callback_scheme, matching the columns UserDataStore binds and reads.
 */
package com.weibo.saturn.framework.account.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;

import com.weibo.saturn.framework.common.datebase.migration.TableCopyMigration;

public class UserSchemaV2 extends TableCopyMigration {
    public UserSchemaV2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    protected String[] getTableNames() {
        return new String[]{"user"};
    }

    @Override
    protected void createTable(SupportSQLiteDatabase database, String tableName) {
        // Column order here matches the insert statement in UserDataStore; IF NOT EXISTS skips
        // creation when the table already exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `gsid` TEXT, `goto_scheme` TEXT, `fastregist_callback_scheme` TEXT, `aid` TEXT, `name` TEXT, `pass` TEXT, `screen_name` TEXT, `userState` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `cookie` TEXT, `oauth_token` TEXT, `oauth_token_secret` TEXT, `oauth2` TEXT, PRIMARY KEY(`uid`))");
    }
}
