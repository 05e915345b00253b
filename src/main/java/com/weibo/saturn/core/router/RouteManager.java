package com.weibo.saturn.core.router;

import java.util.ArrayList;

/**
 * 每个module的数据管理器，每个module会管理自己的界面配置。这些界面通过scheme来启动
 */
public interface RouteManager {
    /**
     * 获得当前模块的scheme
     */
    String getScheme();

    /**
     * 获得当前module所有界面的list
     */
    ArrayList<RoutePage> getPages();
}
