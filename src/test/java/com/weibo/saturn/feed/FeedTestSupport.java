package com.weibo.saturn.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.page.TypeVideoActicity;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.video.VideoPlayManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app's hosts at the stand-in server, signs in a user of its data file as the SMS
 * login stores one, opens a route's page as a user would and reads what a list shows.
 */
final class FeedTestSupport {
    private FeedTestSupport() {
    }

    static void signInAt(StandInServerRule server) {
        signInAt(server, "1001");
    }

    static void signInAt(StandInServerRule server, String uid) {
        Phone.setUp(server.baseUrl());
        Phone.signIn(uid, null);
    }

    /**
     * What a test leaves in the process's statics goes with it: the player stops, the main screen's
     * handles and the followed-author cache are cleared, as a new start would find them.
     */
    static void finish() {
        VideoPlayManager.getInstance().stopPlayback();
        MainContainerActivity.activityInstance = null;
        MainContainerActivity.sActivity = null;
        FollowManager.getCachedAuthors().clear();
    }

    /** Takes the phone off the network; the call returned brings it back. */
    static Runnable offline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        return () -> shadowOf(network).setActiveNetworkInfo(online);
    }

    /** Waits for the list's error page, brings the phone back online and taps the page to retry. */
    static void retryOnline(RecyclerView list, Runnable online) throws Exception {
        View error = list.findViewById(R.id.load_error_layout);
        Phone.waitFor(error::isShown);
        online.run();
        ((View) error.getParent().getParent()).performClick();
    }

    /** The main screen, launched as a user does, with the tab of this title tapped; the tab's view. */
    static View tab(String title) {
        Phone phone = new Phone();
        Activity main = phone.launch();
        Phone.tap(main, title);
        phone.settle();
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.main_content) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** The `fav` route's list page of this type (history, feedback ...). */
    static TypeVideoActicity list(String type) {
        Bundle extras = new Bundle();
        extras.putString("type", type);
        return open("fav", extras, TypeVideoActicity.class);
    }

    static <T extends Activity> T open(String route, Bundle extras, Class<T> page) {
        Router.getInstance().from(route).setExtras(extras).navigate(BaseApplication.getSysCore());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(page, started).setup().get();
    }

    /** A finger pulls the list down from its top, far enough to refresh. */
    static void pull(RecyclerView list) {
        list.scrollToPosition(0);
        layOut(list);
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 120; y <= 700; y += 20) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 700);
    }

    private static void touch(RecyclerView list, int action, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The views with this id on the rows the list shows, laid out on a phone-sized screen. */
    static List<View> views(RecyclerView list, int id) {
        layOut(list);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /** The texts of the views with this id on the rows the list shows. */
    static List<String> shown(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(list, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
