/*
 * Contract for reading and changing the stored settings, with setters returning the store for
 * chaining and save persisting the changes.
 */
package com.syrenor.saturn.settings.common;

import com.weibo.saturn.core.base.ApolloService;

public interface MineSettingsStore extends ApolloService {

    /**
     * Name passed to the database provider when the settings database is opened.
     */
    String MINE_SETTINGS_DATABASE = "mineSettingsData";

    boolean isHardPlay();

    boolean isPreload();

    MineSettingsStore setHardPlay(boolean hardPlay);

    int getAutoPlayModel();

    int getPushType();

    MineSettingsStore setAutoPlayModel(int model);

    MineSettingsStore setPushType(int type);

    boolean isMobliePlay();

    MineSettingsStore setMobliePlay(boolean mobliePlay);

    boolean isFullPlayLand();

    MineSettingsStore setFullPlayLand(boolean fullPlayLand);

    void save();
}
