package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.executor.ThreadPoolManager;
import com.sina.push.notification.NotifyIdQueue;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.NotificationChannelManager;
import com.sina.push.util.PreferenceUtil;
import com.sina.push.util.PushLogManager;
import com.sina.push.util.ServerConfig;
import com.sina.push.util.SharedPrefs;
import com.w.video.standin.PushGateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test helper: starts the push client as the app does (PushManager.init with the manifest's app id,
 * then the service it asks for) against a PushGateway on this machine, and waits for its login.
 */
class PushRig {

    final Application app = RuntimeEnvironment.getApplication();
    final PushGateway gateway;
    ServiceController<SinaPushService> service;
    String aid;

    /** The client registers its device (gdid) on the stand-in server at this base URL. */
    PushRig(String baseUrl) throws Exception {
        // Set before any client singleton exists, so the registration goes to this server.
        ServerConfig.registerUrl = baseUrl + "2/push/register";
        // The client keeps process-wide singletons; each test gets its own application.
        for (Class<?> c : new Class<?>[] {PushManager.class, PreferenceUtil.class, PushLogManager.class,
                NotificationChannelManager.class, NotifyIdQueue.class}) {
            // Nulling each instance field makes getInstance rebuild it against this test's
            // application.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field prefs = SharedPrefs.class.getDeclaredField("instances");
        prefs.setAccessible(true);
        ((Map<?, ?>) prefs.get(null)).clear();
        // The port is read back with getPort() after start.
        gateway = new PushGateway(0, 270);
        gateway.start();
        // These must be set before connect, so the client dials this gateway.
        PushConfig.testMode = true;
        ServerConfig.serverHost = "127.0.0.1";
        ServerConfig.serverPort = gateway.getPort();
    }

    /** Starts the client and returns once it has logged in on the gateway. */
    PushRig connect() throws Exception {
        return connect(() -> PushManager.getInstance(app).init("1001", "1001", "wm", "from"));
    }

    /** As connect(), with start as what asks for the push service (PushManager.init). */
    PushRig connect(Runnable start) throws Exception {
        // the app's start has asked for its own push service already; the rig starts what start asks for
        while (shadowOf(app).getNextStartedService() != null) {
        }
        start.run();
        // The first service started after start.run() must be SinaPushService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SinaPushService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SinaPushService.class, started).create();
        // Preference writes from create finish before startCommand opens the socket.
        drain();
        service.startCommand(0, 1);
        // The aid is the login's payload. It is null if no login comes within 15 s.
        aid = gateway.awaitReceived("login", 15000);
        return this;
    }

    /** The notifications the pushes posted, without the service's own foreground one. */
    List<Notification> posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The service's own foreground notification is left out.
            if ((n.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                all.add(n);
            }
        }
        return all;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        // Returns false on timeout rather than throwing; callers assert the result. With an
        // always-false condition it is a plain wait that keeps the main looper running.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Main-thread work posted by the client runs only when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            // The pause gives the client's background threads time to move.
            Thread.sleep(50);
        }
        return false;
    }

    /** Stops the service and the gateway; a write still queued at the end would block for good. */
    void close() throws Exception {
        if (service != null) {
            // The service is destroyed before the gateway stops, and the pool is drained last.
            service.destroy();
        }
        gateway.stop();
        drain();
    }

    /**
     * Waits for the client's pool to finish its preference writes. A full pool runs the next task
     * on the caller (CallerRunsPolicy): the socket runner would then take the main thread.
     */
    private void drain() throws Exception {
        Field f = ThreadPoolManager.class.getDeclaredField("executor");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(ThreadPoolManager.getInstance());
        // Gives up silently after 10 s.
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
    }
}
