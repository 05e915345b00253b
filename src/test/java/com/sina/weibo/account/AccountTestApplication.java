package com.sina.weibo.account;

import com.syrenor.saturn.settings.common.MineSettingsRouter;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.video.VideoTestApplication;

import java.util.ArrayList;

/**
 * The test application with the settings module's services and the settings pages' routes, as the
 * app's start registers them.
 */
public class AccountTestApplication extends VideoTestApplication {

    @Override
    public ArrayList<RouteManager> getRouteManagers() {
        ArrayList<RouteManager> managers = super.getRouteManagers();
        managers.add(new MineSettingsRouter());
        return managers;
    }
}
