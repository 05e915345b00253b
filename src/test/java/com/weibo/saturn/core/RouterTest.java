/*
 * Checks the Router on its own, with one RouteManager and one RouteInterceptor registered by the
 * test instead of the app's. Before every test, register sets the app scheme and registers a
 * manager whose two pages both map to Activity. It also registers an interceptor that stops the
 * page named guarded. Each test then calls navigate with an ApolloCore built from the application.
 * Started pages are read back from Robolectric's record of started activities.
 */
package com.weibo.saturn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.core.router.RouteBuilder;
import com.weibo.saturn.core.router.RouteInterceptor;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.core.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Application app;
    private ApolloCore source;

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        source = new ApolloCore(null, app);
        Router.setAppScheme("apollo");
        ArrayList<RouteManager> managers = new ArrayList<>();
        // The manager's scheme is an empty string, and its pages are named open and guarded.
        managers.add(new RouteManager() {
            public String getScheme() {
                return "";
            }

            public ArrayList<RoutePage> getPages() {
                ArrayList<RoutePage> pages = new ArrayList<>();
                pages.add(new RoutePage("open", Activity.class));
                pages.add(new RoutePage("guarded", Activity.class));
                return pages;
            }
        });
        Router.registerManagers(managers);
        ArrayList<RouteInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new RouteInterceptor() {
            public String getName() {
                return "guard";
            }

            // Returning true stops the route, so only the guarded page is blocked.
            public boolean intercept(ApolloContext context, RouteBuilder route) {
                return "guarded".equals(route.getParams().getPageName());
            }
        });
        Router.registerInterceptors(interceptors);
    }

    @Test
    public void registeredRouteStartsItsPageWithExtrasAndFlags() {
        Bundle extras = new Bundle();
        extras.putString("uid", "42");
        Router.getInstance().from("open").setExtras(extras)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate(source);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("uid"));
        // Only the two flags are masked in, so any other flags the router adds do not matter.
        // NEW_TASK must be set besides the given CLEAR_TOP, since Android needs it to start an
        // Activity from a non-Activity context such as the application.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void interceptorStopsTheRoute() {
        Router.getInstance().from("guarded").navigate(source);
        // A blocked route starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownRouteFails() {
        try {
            // No manager has a page named nowhere. Any RuntimeException passes, and fail runs only
            // when nothing is thrown.
            Router.getInstance().from("nowhere").navigate(source);
            fail();
        } catch (RuntimeException expected) {
            // Nothing may be started before the failure.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
