/*
 * Subclasses supply the table names and the new CREATE statements. migrate runs the copy, drop,
 * create, restore and cleanup steps for each table in that order, because each step needs the
 * table state left by the one before. Restoring reads every temp row into memory as ContentValues
 * and inserts them one at a time into the new table, keeping each value's SQLite storage type.
 */
package com.weibo.saturn.framework.common.datebase.migration;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于表结构大面积更改时使用的更改方式
 * 实现步骤：
 * 1.将数据从原表复制_TEMP表
 * 2.删除原表
 * 3.创建新表
 * 4.从_TEMP表恢复数据到新创建的新表
 * 5.删除_TEMP表
 */
public abstract class TableCopyMigration extends Migration {

    /**
     * Creates a new migration between {@code startVersion} and {@code endVersion}.
     *
     * @param startVersion The start version of the database.
     * @param endVersion   The end version of the database after this migration is applied.
     */
    public TableCopyMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        String[] tables = getTableNames();
        // A null or empty list leaves the database unchanged.
        if (tables == null || tables.length == 0) {
            return;
        }

        // Each table is fully rebuilt before the next one is started.
        for (int i = 0; i < tables.length; i++) {
            String tableName = tables[i];
            copyToTempTable(database, tableName);
            dropTable(database, tableName);
            createTable(database, tableName);
            restoreTable(database, tableName);
            dropTempTable(database, tableName);
        }
    }

    /**
     * Any leftover temp table is dropped first so CREATE TABLE does not fail on an existing name;
     * CREATE TABLE AS SELECT copies column values but not keys, indexes or constraints.
     */
    protected void copyToTempTable(SupportSQLiteDatabase database, String name) {
        String tempTable = name.concat("_TEMP");
        database.execSQL("DROP TABLE IF EXISTS " + tempTable);
        database.execSQL("CREATE TABLE " + tempTable + " AS SELECT * FROM " + name + ";");
    }

    protected void dropTempTable(SupportSQLiteDatabase database, String name) {
        database.execSQL("DROP TABLE IF EXISTS " + name.concat("_TEMP"));
    }

    protected void dropTable(SupportSQLiteDatabase database, String name) {
        database.execSQL("DROP TABLE IF EXISTS " + name);
    }

    /**
     * Must create the table under the same name, since restoreTable inserts into that name right
     * after dropTable.
     */
    protected abstract void createTable(SupportSQLiteDatabase database, String name);

    /**
     * Names of the tables to rebuild; null or empty means nothing is done.
     */
    protected abstract String[] getTableNames();

    protected void restoreTable(SupportSQLiteDatabase database, String name) {
        String tempTable = name.concat("_TEMP");
        List<ContentValues> rows = readRows(database, tempTable);
        insertRows(database, name, rows);
    }

    /**
     * Returns an empty list when the cursor is null or has no rows; otherwise the whole table is
     * held in memory.
     */
    private List<ContentValues> readRows(SupportSQLiteDatabase database, String tableName) {
        List<ContentValues> rows = new ArrayList<>();
        Cursor cursor = database.query("SELECT * FROM " + tableName);
        if (cursor == null) {
            return rows;
        }
        if (cursor.getCount() <= 0) {
            return rows;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContentValues row = readRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;
    }

    /**
     * Copies each column of the current row into ContentValues under its column name, choosing the
     * getter from the column's storage type; the default branch handles FIELD_TYPE_NULL, the only
     * type constant not listed.
     */
    private ContentValues readRow(Cursor cursor) {
        ContentValues row = new ContentValues();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            String name = cursor.getColumnName(i);
            int type = cursor.getType(i);
            switch (type) {
                case Cursor.FIELD_TYPE_INTEGER:
                    row.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // FLOAT values are read with getDouble, so fractional parts are kept.
                    row.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    row.put(name, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    // BLOB values are read as bytes.
                    row.put(name, cursor.getBlob(i));
                    break;
                default:
                    row.put(name, cursor.getString(i));
            }
        }
        return row;
    }

    private void insertRows(SupportSQLiteDatabase database, String tableName, List<ContentValues> rows) {
        for (ContentValues row : rows) {
            // CONFLICT_REPLACE means a row whose unique key collides with an earlier restored row
            // replaces it rather than aborting the migration.
            database.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, row);
        }
    }
}
