package com.w.video;

import com.w.video.standin.StandInServer;

import org.junit.rules.ExternalResource;

/**
 * Runs the stand-in server (stubs/com/w/video/standin) on a free localhost port around each test
 * or, as a @ClassRule, around a test class: {@code @Rule public StandInServerRule server = new
 * StandInServerRule();} then {@code server.baseUrl()} is http://127.0.0.1:PORT/.
 */
public class StandInServerRule extends ExternalResource {
    private final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        server.start();
    }

    @Override
    protected void after() {
        // ExternalResource calls this after a failing test as well, so the server never outlives
        // its test.
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public StandInServer server() {
        return server;
    }
}
