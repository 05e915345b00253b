/*
 * Keeps the user's settings as one in-memory SettingConfig, loaded from the settings database when
 * constructed and written back only by save. The setters change that shared object and return this
 * so calls can be chained. Nothing reaches the database until save runs, so a caller changes
 * values and then calls save.
 */
package com.syrenor.saturn.settings.common;

import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;

import java.util.ArrayList;

class MineSettingsRepository implements MineSettingsStore {

    /**
     * These defaults stay in use when the table has no rows.
     */
    private SettingConfig settings = new SettingConfig();

    public MineSettingsRepository() {
        ArrayList<SettingConfig> settingsList = (ArrayList<SettingConfig>) ApolloApplication.getSysCore().getAppService(DatabaseProvider.class).
                getDatabase(MineSettingsDatabase.class, MINE_SETTINGS_DATABASE).
                getSettingDao().getAll();
        // Only the first row is used; with a null list or no rows the defaults above remain.
        if(settingsList != null && settingsList.size() > 0) {
            settings = settingsList.get(0);
        }
    }

    @Override
    public boolean isHardPlay() {
        return settings.hardPlay;
    }

    @Override
    public boolean isPreload() {
        return settings.preload;
    }

    @Override
    public MineSettingsStore setHardPlay(boolean hardPlay) {
        settings.hardPlay = hardPlay;
        return this;
    }

    @Override
    public int getAutoPlayModel() {
        return settings.autoPlayModel;
    }

    @Override
    public int getPushType() {
        return settings.pushType;
    }

    @Override
    public MineSettingsStore setAutoPlayModel(int model) {
        settings.autoPlayModel = model;
        return this;
    }

    @Override
    public MineSettingsStore setPushType(int type) {
        settings.pushType = type;
        return this;
    }

    @Override
    public boolean isMobliePlay() {
        return settings.mobliePlay;
    }

    @Override
    public MineSettingsStore setMobliePlay(boolean mobliePlay) {
        settings.mobliePlay = mobliePlay;
        return this;
    }

    @Override
    public boolean isFullPlayLand() {
        return settings.fullPlayLand;
    }

    @Override
    public MineSettingsStore setFullPlayLand(boolean fullPlayLand) {
        settings.fullPlayLand = fullPlayLand;
        return this;
    }

    @Override
    public void save() {
        if (settings != null) {
            MineSettingsDao db = ApolloApplication.getSysCore().getAppService(DatabaseProvider.class).
                    getDatabase(MineSettingsDatabase.class, MINE_SETTINGS_DATABASE).
                    getSettingDao();
            // The table is emptied before inserting, so once both calls succeed exactly one row
            // remains, whatever keys were stored before.
            db.deleteAll();
            db.insert(settings);
        }
    }


}
