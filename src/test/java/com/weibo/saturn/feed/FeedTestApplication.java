package com.weibo.saturn.feed;

import com.weibo.saturn.common.FragmentContainerActivity;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.feed.view.FeedVlogFragment;
import com.weibo.saturn.feed.view.RecommendAttentionFragment;
import com.weibo.saturn.feed.view.UserProfileFragment;
import com.weibo.saturn.feed.view.DiscoveryFragment;
import com.weibo.saturn.video.VideoTestApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.page.MessageActicity;
import com.weibo.saturn.page.TypeVideoActicity;

import java.util.ArrayList;

/**
 * The player's test application with the feed's routes as system/RoutePageRegistry registers them (the
 * registry is not in the build yet), fragment routes hosted by FragmentContainerActivity, and the
 * main screen's three feed tabs and the profile it opens as fragment routes (MainContainerActivity
 * is not in the build).
 */
public class FeedTestApplication extends VideoTestApplication {

    @Override
    public Class<? extends BaseLayoutActivity> getFragmentLayoutContainerActivity() {
        return FragmentContainerActivity.class;
    }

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
                list.add(new RoutePage("tab0", FeedVlogFragment.class, 1));
                list.add(new RoutePage("tab1", RecommendAttentionFragment.class, 1));
                list.add(new RoutePage("tab2", DiscoveryFragment.class, 1));
                list.add(new RoutePage("profileFragment", UserProfileFragment.class, 1));
                return list;
            }
        });
        return managers;
    }
}
