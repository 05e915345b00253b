package com.sina.weibo.account;

import com.syrenor.saturn.settings.common.MineSettingsRouter;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.video.VideoTestApplication;

import java.util.ArrayList;

/**
 * The test application with the settings module's services and the settings pages' routes, as the
 * app's start registers them, the country picker's route and the main page's route (the main page
 * itself is not in the build), as RoutePageRegistry lists them.
 */
public class AccountTestApplication extends VideoTestApplication {

}
