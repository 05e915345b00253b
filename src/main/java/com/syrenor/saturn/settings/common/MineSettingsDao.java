/*
 * Room access to the settings table: insert that replaces a row with the same key, delete all
 * rows, and read them all.
 */
package com.syrenor.saturn.settings.common;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface MineSettingsDao {

    /**
     * A row whose primary key already exists is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SettingConfig setting);

    @Query("DELETE FROM mineSettingsData")
    void deleteAll();

    @Query("select * from mineSettingsData")
    List<SettingConfig> getAll();
}
