/*
 * Tests the push client against a local push gateway. The rule starts a fresh server for each
 * test, setUp builds a PushRig on that server's base URL, and tearDown closes it, stopping the
 * service and the gateway.
 */
package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.w.video.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushConnectTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private PushRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PushRig(server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed or not, so a later test never meets this test's gateway or
        // service.
        rig.close();
    }

    @Test
    public void connectsLogsInOnTheNamedGatewayAndSendsHeartbeats() throws Exception {
        rig.connect();
        assertEquals("aid1", rig.aid);
        // The heartbeat must arrive within 15 seconds and carry the same id that the login
        // reported.
        assertEquals(rig.aid, rig.gateway.awaitReceived("heartbeat", 15000));
    }

    @Test
    public void droppedConnectionIsRetried() throws Exception {
        rig.connect();
        // Cutting the client off must bring a new login to the gateway.
        rig.gateway.dropConnections();
        // The first retry after a working connection waits 0-2 s.
        assertNotNull(rig.gateway.awaitReceived("login", 8000));
    }
}
