package com.weibo.saturn.framework;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.storage.StorageManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A small HTTP server on a free localhost port, and the host settings that point the app at it
 * (until the tests move to the shared stand-in server).
 */
public class Server {
    public final HttpServer http;

    /**
     * Answers the guest login that the app runs before a request when it has no user.
     */
    public Server() throws IOException {
        // Port 0 makes the system pick a free port, which base() reads back. Backlog 0 means the
        // system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        // The uid 1001 and gsid g-1 given here are what RequestServiceTest expects to find in
        // later queries.
        on("/2/guest/login", exchange -> reply(exchange, 200,
                "{\"uid\":\"1001\",\"gsid\":\"g-1\",\"aid\":\"aid-1\",\"screen_name\":\"Guest\"}"));
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        // The content length counts bytes, not characters, so the body is encoded before the
        // headers go out.
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public Server on(String path, HttpHandler handler) {
        // createContext throws if the path is already registered, so each path can be added only
        // once per server.
        http.createContext(path, handler);
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The default API host and the guest login host go to this server; ProjectConfig reads the
     * setting again, as on a start.
     */
    public void pointAppHere() {
        // Closes each host entry; the two entries differ only in the host name before it.
        String to = "\",\"b\":{\"uri\":\"" + base() + "\"}}";
        BaseApplication.getSysCore().getAppService(StorageManager.class).getPreferences("project_config").edit()
                .putString("common_http_debug_hosts", "[{\"a\":\"api.example" + to + ",{\"a\":\"api.service.example" + to + "]")
                .commit();
        BaseApplication.getSysCore().getAppService(ConfigProvider.class).<Loadable>getConfig(1).load();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks first, then polls every 10 ms for up to 10 s, idling the main looper between
        // checks so callbacks posted there can run.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        http.stop(0);
    }
}
