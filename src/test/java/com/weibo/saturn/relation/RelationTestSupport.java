/*
 * Test helpers for relation screens. signInAt stores debug host overrides in the project_config
 * preferences and reloads a config. It then sets a signed-in user directly, with no login request.
 * open follows a route and builds the page it starts, and shownNames reads the user names of a
 * laid-out list.
 */
package com.weibo.saturn.relation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;

import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app's API and share hosts at the stand-in server, signs in user 1001 of its data
 * file, and opens a route's page as a user would.
 */
public final class RelationTestSupport {
    private RelationTestSupport() {
    }

    public static void signInAt(StandInServerRule server) {
        // Builds the shared tail of each host entry, a "b" object whose uri is the server base
        // with any trailing slash removed.
        String to = "\",\"b\":{\"uri\":\"" + server.baseUrl().replaceAll("/$", "") + "\"}}";
        // commit writes before the config load below runs, so that load sees the new hosts.
        BaseApplication.getSysCore().getAppService(StorageManager.class).getPreferences("project_config").edit()
                .putString("common_http_debug_hosts", "[{\"a\":\"api.example" + to + ",{\"a\":\"share-api.example" + to + "]")
                .commit();
        // The config with key 1 is loaded only after the write.
        BaseApplication.getSysCore().getAppService(ConfigProvider.class).<Loadable>getConfig(1).load();
        // The user is set as the current account directly, uid 1001 with a matching gsid, instead
        // of through a login.
        User user = new User();
        user.setUid("1001");
        user.setGsid("gsid-1001");
        user.setUserType(1);
        BaseApplication.getSysCore().getAppService(AccountManager.class).setCurrentUser(user);
    }

    /** The names on the rows the list shows, laid out on a phone-sized screen. */
    public static List<String> shownNames(RecyclerView list) {
        // A 480 by 800 layout gives a phone-sized page of rows as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.user_name);
            // Rows without a user_name view, such as headers or footers, are skipped, and
            // visibility is not checked.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Like FeedTestSupport.open, but without extras. The next started intent is taken, so any
     * earlier unconsumed start would be picked up instead.
     */
    public static <T extends Activity> T open(String route, Class<T> page) {
        Router.getInstance().from(route).navigate(BaseApplication.getSysCore());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(page, started).setup().get();
    }
}
