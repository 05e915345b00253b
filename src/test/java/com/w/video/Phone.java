package com.w.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.OAuth2;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in Robolectric as a phone would: an intent is resolved through the manifest, the
 * activity it names is started, and so is every activity that one starts in turn, until the screen
 * settles. The app reaches the stand-in server through its host setting.
 */
public final class Phone {
    /**
     * pointAt sends each of these hosts to the server; a host that is not listed is not
     * redirected.
     */
    private static final String[] HOSTS = {"api.example", "api.service.example", "api.account.example",
            "login.account.example", "api.captcha.example", "api.logs.example", "api.push.example",
            "share-api.example", "portal.example", "m.portal.example", "site.example", "api.social-cn.example"};

    /** The activities started so far, the last one on top. */
    public final List<Activity> screens = new ArrayList<>();
    /** Intents that no activity of the app takes (the home screen, for one). */
    public final List<Intent> leftApp = new ArrayList<>();

    /** Points every host the app names at the server (prefs project_config), as a tester would. */
    public static void pointAt(String baseUrl) {
        // Builds [{"a":host,"b":{"uri":baseUrl}},...]; the buffer is longer than "[" only after
        // the first entry, so commas go between entries. Two hosts give [{...},{...}].
        StringBuilder hosts = new StringBuilder("[");
        for (String host : HOSTS) {
            hosts.append(hosts.length() > 1 ? "," : "").append("{\"a\":\"").append(host)
                    .append("\",\"b\":{\"uri\":\"").append(baseUrl).append("\"}}");
        }
        // commit writes at once, so the config loaded next reads the new hosts.
        BaseApplication.getSysCore().getAppService(StorageManager.class).getPreferences("project_config").edit()
                .putString("common_http_debug_hosts", hosts.append("]").toString()).commit();
        // The config is loaded again, so the app takes up the hosts just stored.
        BaseApplication.getSysCore().getAppService(ConfigProvider.class).getConfig(1).load();
    }

    /** Points the app at the server and allows storage, mounted as on a phone, as a tester's phone is set up. */
    public static void setUp(String baseUrl) {
        pointAt(baseUrl);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signs a user of the server's data in (gsid-UID, token-UID), as the SMS login stores one. */
    public static void signIn(String uid, String name) {
        // The gsid and token are derived from the uid, as the server's data expects.
        User user = new User();
        user.setUid(uid);
        user.setGsid("gsid-" + uid);
        user.setName(name);
        user.setUserType(0);
        OAuth2 token = new OAuth2();
        token.access_token = "token-" + uid;
        user.setOauth2(token);
        BaseApplication.getSysCore().getAppService(AccountManager.class).setCurrentUser(user);
    }

    /** A new process: the app's services are made anew and the manifest's application starts again. */
    public static void restartApp() {
        // Services are dropped first, so onCreate registers new ones.
        FreshProcess.dropServices();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Taps the launcher icon: the manifest's launcher activity, then where it leads. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens a link (apollo://...) as another app or a push click would. */
    public Activity open(String link) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    public Activity open(Intent intent) {
        start(intent);
        return settle();
    }

    /** Runs the main thread until no activity has been started for a while; returns the top one. */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1500) {
            run();
            // Hands out one started intent per pass, consuming it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            }
            pause();
        }
        return top();
    }

    /** The top activity that is not finishing, or null. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component is built as named; any other intent is resolved through the
        // manifest. With no match it is recorded in leftApp and nothing starts.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                leftApp.add(intent);
                return;
            }
            // For an activity alias, the class to build is its target.
            name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        }
        try {
            // setup creates, starts and resumes the activity. It is listed even if it finishes at
            // once; top passes over such ones.
            screens.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the shown text: the nearest view that takes clicks, the text's own or a parent's. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity);
        }
        // Walks up from the text's view to the nearest view with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view and everything under it are skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main thread until done, at most ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // A 10 s deadline on the real clock. Done is checked first, so a condition that already
        // holds returns without running the looper.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); pause()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            run();
        }
    }

    /** The main thread's clock goes on with the real one, running what falls due. */
    private static void run() {
        // Moves the main looper's clock on 10 ms and runs what falls due; with the 10 ms sleep
        // this keeps it close to real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The text of every shown TextView of the activity, one a line, top to bottom. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, and shown texts are appended depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window as the screen shows it into a PNG (needs @GraphicsMode(NATIVE)). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measured exactly at the display size and laid out, so the window has a size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
