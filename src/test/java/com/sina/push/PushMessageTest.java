/*
 * Sends raw pushes through the rig's gateway and checks how each "display" kind is handled.
 * Displays 1 and 6 become notifications with their own layouts, and display 7 opens its link at
 * once. Display 8 stores a lock scheme in PreferenceUtil. The tests also check acks, the uniq_id
 * de-duplication and the delete feedback the gateway receives back. connect here gets no starter
 * step, unlike PushAppTest.
 */
package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sina.push.util.PreferenceUtil;
import com.w.video.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Appended to most pushes as their acts list. The scheme tests show this entry's link opening
     * with ACTION_VIEW.
     */
    private static final String OPEN = ",\"acts\":[\"5,http://example.test/page\"]";

    private PushRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PushRig(server.baseUrl()).connect();
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
    }

    private static String push(String mps, String rest) {
        return "{\"app-id\":1001,\"mps\":{" + mps + "}" + rest + "}";
    }

    @Test
    public void plainNotificationIsShownAndAcked() throws Exception {
        // The final true asks for an ack, and awaitReceived returns the id of the acked message.
        rig.gateway.sendPush("m1", push("\"title\":\"Hello\",\"content\":\"World\",\"display\":\"1\"", OPEN), true);
        assertEquals("m1", rig.gateway.awaitReceived("ack", 10000));
        assertTrue(rig.await(() -> rig.posted().size() == 1, 10000));
        Notification n = rig.posted().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // it sounds: its channel plays the system's notification sound
        NotificationManager manager = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel the notification was posted to must have a sound set.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()).getSound());
    }

    @Test
    public void pushWithoutAckRequestIsNotAcked() throws Exception {
        rig.gateway.sendPush("m2", push("\"title\":\"Hello\",\"content\":\"World\",\"display\":\"1\"", OPEN), false);
        assertTrue(rig.await(() -> rig.posted().size() == 1, 10000));
        // awaitReceived returns null when nothing arrives in 1 s; that is expected here because no
        // ack was asked for.
        assertNull(rig.gateway.awaitReceived("ack", 1000));
    }

    @Test
    public void repeatedUniqIdIsShownOnce() throws Exception {
        // Both pushes share uniq_id u1 but have their own message ids. Each is acked, yet only one
        // is shown.
        String json = push("\"title\":\"Hello\",\"content\":\"World\",\"display\":\"1\",\"uniq_id\":\"u1\"", OPEN);
        rig.gateway.sendPush("m7", json, true);
        rig.gateway.sendPush("m8", json, true);
        assertEquals("m7", rig.gateway.awaitReceived("ack", 10000));
        assertEquals("m8", rig.gateway.awaitReceived("ack", 10000));
        // A plain 1 s pause so a second notification would have time to appear.
        rig.await(() -> false, 1000);
        assertEquals(1, rig.posted().size());
    }

    @Test
    public void customViewNotificationUsesTheMpsLayout() throws Exception {
        rig.gateway.sendPush("m3", push("\"title\":\"Subject\",\"content\":\"Line\",\"display\":\"6\",\"icon\":\"widgets_image_default.png\"", OPEN), false);
        assertTrue(rig.await(() -> rig.posted().size() == 1, 10000));
        Notification n = rig.posted().get(0);
        // The layout id is looked up by name at runtime, so the check holds whatever id the
        // resources assign.
        assertEquals(rig.app.getResources().getIdentifier("mps_notification", "layout", rig.app.getPackageName()),
                n.contentView.getLayoutId());
    }

    @Test
    public void schemePushOpensItsLinkAtOnce() throws Exception {
        rig.gateway.sendPush("m4", push("\"title\":\"t\",\"content\":\"c\",\"display\":\"7\"", OPEN), false);
        Intent[] opened = new Intent[1];
        // Assigns inside the lambda so the polled intent is kept. getNextStartedActivity removes
        // the intent it returns, which means a poll that finds one must store it.
        assertTrue(rig.await(() -> (opened[0] = shadowOf(rig.app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("http://example.test/page", opened[0].getDataString());
    }

    @Test
    public void schemePushWithAWebLinkOpensThatLink() throws Exception {
        rig.gateway.sendPush("m9", push("\"title\":\"t\",\"content\":\"c\",\"display\":\"7\"",
                ",\"acts\":[\"4,http://example.test/news\"]"), false);
        Intent[] opened = new Intent[1];
        assertTrue(rig.await(() -> (opened[0] = shadowOf(rig.app).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("http://example.test/news", opened[0].getDataString());
    }

    @Test
    public void lockSchemePushKeepsItsScheme() throws Exception {
        // After Java and JSON unescaping, extra.data is the string
        // {"type":"lockscheme","lockscheme_data":"kept"}.
        String data = "{\\\"type\\\":\\\"lockscheme\\\",\\\"lockscheme_data\\\":\\\"kept\\\"}";
        rig.gateway.sendPush("m5", push("\"title\":\"t\",\"content\":\"c\",\"display\":\"8\"", ",\"extra\":{\"data\":\"" + data + "\"}"), false);
        PreferenceUtil prefs = PreferenceUtil.getInstance(rig.app);
        // The scheme's data ends up stored in PreferenceUtil.
        assertTrue(rig.await(() -> "kept".equals(prefs.getPushLockScheme()), 10000));
    }

    @Test
    public void swipedAwayNotificationSendsDeleteFeedback() throws Exception {
        rig.gateway.sendPush("m6", push("\"title\":\"Hello\",\"content\":\"World\",\"display\":\"1\"", OPEN), false);
        assertTrue(rig.await(() -> rig.posted().size() == 1, 10000));
        // Firing the delete intent stands for the user swiping the notification away.
        rig.posted().get(0).deleteIntent.send();
        rig.await(() -> false, 500);
        // The gateway must receive a delete report naming m6.
        assertEquals("m6", rig.gateway.awaitReceived("delete", 10000));
    }
}
