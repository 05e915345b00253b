package com.syrenor.saturn.settings.common;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * The one row of the settings table; a new instance holds the defaults used while the table is
 * empty.
 */
@Entity(tableName = "mineSettingsData")
public class SettingConfig {
    public boolean hardPlay;
    public boolean preload;
    public int autoPlayModel;
    public int cachePathType;
    public int pushType;
    public boolean downloadAlbum;
    public boolean mobliePlay;
    public boolean fullPlayLand;
    @PrimaryKey
    public int settingConfigKey;
}
