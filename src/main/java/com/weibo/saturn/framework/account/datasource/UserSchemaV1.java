/*
 * Supplies a migration step for the single `user` table, passing its start and end versions to
 * TableCopyMigration and creating the table with a twelve-column layout keyed on uid.
 */
package com.weibo.saturn.framework.account.datasource;

import android.arch.persistence.db.SupportSQLiteDatabase;

import com.weibo.saturn.framework.common.datebase.migration.TableCopyMigration;

public class UserSchemaV1 extends TableCopyMigration {
  public UserSchemaV1(int startVersion, int endVersion) {
    super(startVersion, endVersion);
  }

  @Override
  protected String[] getTableNames() {
    return new String[]{"user"};
  }

  @Override
  protected void createTable(SupportSQLiteDatabase database, String tableName) {
    // The statement always names `user`, the one entry from getTableNames.
    database.execSQL("CREATE TABLE IF NOT EXISTS `user` (`uid` TEXT NOT NULL, `gsid` TEXT, `aid` TEXT, `name` TEXT, `pass` TEXT, `screen_name` TEXT, `userState` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `cookie` TEXT, `oauth_token` TEXT, `oauth_token_secret` TEXT, `oauth2` TEXT, PRIMARY KEY(`uid`))");
  }
}
