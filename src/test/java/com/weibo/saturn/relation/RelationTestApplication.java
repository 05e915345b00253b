package com.weibo.saturn.relation;

import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.framework.TestApplication;
import com.weibo.saturn.relation.page.AllRecommendUserActivity;
import com.weibo.saturn.relation.page.CommentComposerActivity;
import com.weibo.saturn.relation.page.FollowUserActivity;

import java.util.ArrayList;

/**
 * The test application with this area's routes as system/RoutePageRegistry registers them (the
 * registry itself is not in the build yet).
 */
public class RelationTestApplication extends TestApplication {

    @Override
    public ArrayList<RouteManager> getRouteManagers() {
        ArrayList<RouteManager> managers = super.getRouteManagers();
        managers.add(new RouteManager() {
            @Override
            public String getScheme() {
                return "apollo";
            }

            @Override
            public ArrayList<RoutePage> getPages() {
                ArrayList<RoutePage> list = new ArrayList<>();
                list.add(new RoutePage("allFollow", FollowUserActivity.class));
                list.add(new RoutePage("allRecommendUser", AllRecommendUserActivity.class));
                list.add(new RoutePage("commentVideo", CommentComposerActivity.class));
                return list;
            }
        });
        return managers;
    }
}
