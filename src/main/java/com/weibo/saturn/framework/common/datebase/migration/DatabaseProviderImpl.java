/*
 * Builds Room databases on first request and caches them in a map by file name, so later calls
 * with the same name get the same instance. Every overload ends in the four-argument getDatabase.
 * The passbook overloads first turn the name into a per-passbook name. The overloads without a
 * flag pass true, which turns on destructive migration.
 */
package com.weibo.saturn.framework.common.datebase.migration;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.weibo.saturn.framework.account.PassbookProvider;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.AppDatabase;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;

import java.util.HashMap;
import java.util.Map;

public class DatabaseProviderImpl implements DatabaseProvider {

    /**
     * The key is the database name only, so the class and migrations passed on a later call with a
     * cached name are not used.
     */
    private Map<String, AppDatabase> databases = new HashMap<>();
    private Context context;

    public DatabaseProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized <T extends AppDatabase> T getDatabase(Class<T> db, String name, Migration... migrations) {
        return getDatabase(db, name, true, migrations);
    }

    @Override
    public <T extends AppDatabase> T getDatabase(Class<T> db, String name, boolean fallbackOnDowngrade, Migration... migrations) {
        if (!databases.containsKey(name) || null == databases.get(name)) {
            RoomDatabase.Builder builder = Room.databaseBuilder(ApolloApplication.getContext(), db, name).addMigrations(migrations).allowMainThreadQueries();

            if (fallbackOnDowngrade) {
                // With the flag set, Room drops and recreates the tables when no migration covers
                // a version change, instead of failing.
                builder.fallbackToDestructiveMigration();
            }
            AppDatabase database = (AppDatabase) builder.build();
            databases.put(name, database);
        }
        return (T) databases.get(name);
    }

    public <T extends AppDatabase> T getDatabase(Class<T> db, String name, PassbookProvider passbookProvider, boolean fallbackOnDowngrade, Migration... migrations) {
        return getDatabase(db, userDatabaseName(name, passbookProvider), fallbackOnDowngrade, migrations);
    }

    @Override
    public <T extends AppDatabase> T getDatabase(Class<T> db, String name, PassbookProvider passbookProvider, Migration... migrations) {
        return getDatabase(db, name, passbookProvider, true, migrations);
    }

    private String userDatabaseName(String name, PassbookProvider passbookProvider) {
        // Example: name "msg" with passbook "p1" gives "msg_p1".
        return name + "_" + passbookProvider.getPassbook();
    }
}
