/*
 * Registers the settings screens under the apollo scheme: getPages returns a fresh list on each
 * call, filled by addRoutes with three page names mapped to their activity classes.
 */
package com.syrenor.saturn.settings.common;

import com.syrenor.saturn.settings.page.MineInfoRemindActivity;
import com.syrenor.saturn.settings.page.MineSettingsActivity;
import com.syrenor.saturn.settings.page.MineSettingsPlayModeActivity;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;

import java.util.ArrayList;

public class MineSettingsRouter implements RouteManager {

    @Override
    public ArrayList<RoutePage> getPages() {
        ArrayList<RoutePage> routes = new ArrayList<>();
        addRoutes(routes);
        return routes;
    }

    @Override
    public String getScheme() {
        return "apollo";
    }

    /**
     * Each page name maps to one activity class, and the list keeps the order in which they are
     * added here.
     */
    private void addRoutes(ArrayList<RoutePage> routes) {
        routes.add(new RoutePage("mineInfoRemind", MineInfoRemindActivity.class));
        routes.add(new RoutePage("mineSettings", MineSettingsActivity.class));
        routes.add(new RoutePage("minePlayModel", MineSettingsPlayModeActivity.class));
    }
}
