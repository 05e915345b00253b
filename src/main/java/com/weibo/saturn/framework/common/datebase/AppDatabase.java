/*
 * Abstract Room database base type that every DatabaseProvider method bounds its type parameter
 * to.
 */
package com.weibo.saturn.framework.common.datebase;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

}
