package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sina.push.datacenter.PushConfig;
import com.sina.push.service.SinaPushService;
import com.sina.push.util.ServerConfig;
import com.w.video.standin.PushGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushConnectTest {

    private PushGateway gateway;
    private ServiceController<SinaPushService> service;

    @Before
    public void setUp() throws Exception {
        gateway = new PushGateway(0, 270);
        gateway.start();
        PushConfig.testMode = true;
        ServerConfig.serverHost = "127.0.0.1";
        ServerConfig.serverPort = gateway.getPort();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        gateway.stop();
    }

    @Test
    public void connectsLogsInAndSendsHeartbeats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance(app).init("1001", "1001", "wm", "from");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SinaPushService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SinaPushService.class, started).create().startCommand(0, 1);

        String aid = gateway.awaitReceived("login", 15000);
        assertEquals("aid1", aid);
        assertEquals(aid, gateway.awaitReceived("heartbeat", 15000));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
