/*
 * Database type that exposes the DAO for stored settings through getSettingDao.
 */
package com.syrenor.saturn.settings.common;

import com.weibo.saturn.framework.common.datebase.AppDatabase;

public abstract class MineSettingsDatabase extends AppDatabase{

    public abstract MineSettingsDao getSettingDao();
}
