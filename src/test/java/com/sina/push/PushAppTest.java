/*
 * Runs the app's side of push on Robolectric against a local server and a gateway reached through
 * PushRig. Pushes are built as JSON and sent through the gateway. The tests then check what comes
 * out: the register POST on the server, the broadcasts the app receives, and the notifications the
 * rig reports as posted. Each test gets a fresh rig in setUp, and tearDown closes it. atHour moves
 * the JVM's default time zone so the shown-hours window can be tested, and tearDown puts the zone
 * back.
 */
package com.sina.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.push.service.packet.AppInfoMessage;
import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.push.ApolloPushService;
import com.weibo.saturn.push.receiver.PushActionReceiver;
import com.weibo.saturn.system.DispatchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The app's side of push: started by ApolloPushService, its receiver, its own notification. */
@RunWith(RobolectricTestRunner.class)
public class PushAppTest {

    /**
     * The rule supplies the base URL that the rig and the pushed image links use. It also records
     * every POST the server receives, which the gdid test reads back.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * JUnit builds a new instance for each test, so this field holds the default zone as it was
     * before that test ran atHour.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PushRig rig;

    @Before
    public void setUp() throws Exception {
        // The rig gets the server's base URL; the built-in PushManager then registers against that
        // URL.
        rig = new PushRig(server.baseUrl());
        // connect is given a step that creates the app's ApolloPushService and runs one start
        // command (flags 0, start id 1), so the app's own service is part of every test here.
        rig.connect(() -> Robolectric.buildService(ApolloPushService.class).create().startCommand(0, 1));
    }

    @After
    public void tearDown() throws Exception {
        rig.close();
        // atHour changes the default zone for the whole JVM; without this reset the shifted clock
        // would leak into the next test.
        TimeZone.setDefault(zone);
    }

    /** Puts the local clock at the given hour by the time zone. */
    private static void atHour(int hour) {
        // Finds how many hours to shift from the current UTC hour. Example: wanting 12 at 20:00
        // UTC gives floorMod(12 - 20, 24) = 16.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Offsets above 12 are folded into the negative range, so 16 becomes -8 and the ID is
        // "GMT-8"; 20 - 8 = 12 local. Wanting 23 at 05:00 UTC gives 18, then -6, and 5 - 6 wraps
        // to 23. Only the hour moves; the minutes stay as in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
    }

    /**
     * Counts the broadcasts whose "action" extra is 10001. Intents without the extra read as -1
     * and are not counted.
     */
    private int appPushes() {
        int count = 0;
        // Loops over a copy, so broadcasts added by other threads during the count do not change
        // the list mid-loop.
        for (Intent intent : new ArrayList<>(shadowOf(rig.app).getBroadcastIntents())) {
            count += intent.getIntExtra("action", -1) == 10001 ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends a push marked handle_by_app. Its action carries the given link, and its content has a
     * title, a body and an image on the local server. The final false leaves the ack request off.
     */
    private void sendAppPush(String id, String link) throws Exception {
        rig.gateway.sendPush(id, "{\"app-id\":1001,\"mps\":{\"title\":\"t\",\"content\":\"c\"},"
                + "\"extra\":{\"handle_by_app\":\"1\",\"action\":{\"data\":\"" + link + "\",\"type\":1}},"
                + "\"content\":{\"title\":\"Title\",\"text\":\"Body\",\"imageUrl\":\"" + server.baseUrl() + "media/cover.png\"}}", false);
    }

    @Test
    public void gdidIsRegisteredAndBroadcastToTheApp() throws Exception {
        // Polls for up to 15 s until the server has at least one register POST.
        assertTrue(rig.await(() -> !server.server().posted("2/push/register").isEmpty(), 15000));
        List<Map<String, String>> posts = server.server().posted("2/push/register");
        // The device key in the POST must be the rig's aid, and the app id must match the 1001
        // used in the pushes.
        assertEquals(rig.aid, posts.get(0).get("device_key"));
        assertEquals("1001", posts.get(0).get("app_id"));
        String gdid = posts.get(0).get("issued_gdid");
        // Polls until PushManager reports the same gdid that the server recorded in the POST.
        assertTrue(rig.await(() -> gdid.equals(PushManager.getInstance(rig.app).getGdid()), 10000));
        // A one-slot array lets the lambda store the matching intent. Later matches overwrite
        // earlier ones, so the last 10003 broadcast is the one kept.
        Intent[] broadcast = new Intent[1];
        assertTrue(rig.await(() -> {
            for (Intent intent : new ArrayList<>(shadowOf(rig.app).getBroadcastIntents())) {
                if (intent.getIntExtra("action", -1) == 10003) {
                    broadcast[0] = intent;
                }
            }
            return broadcast[0] != null;
        }, 10000));
        // The broadcast's KEY_MSG_GDID bundle is rebuilt through AppInfoMessage.fromBundle, and it
        // must carry the registered gdid.
        assertEquals(gdid, ((AppInfoMessage) new AppInfoMessage().fromBundle(broadcast[0].getBundleExtra("KEY_MSG_GDID"))).getGdid());
        // At least one receiver registered for that intent must be the app's PushActionReceiver.
        assertTrue(shadowOf(rig.app).getReceiversForIntent(broadcast[0]).stream().anyMatch(r -> r instanceof PushActionReceiver));
    }

    @Test
    public void appPushesBecomeTheAppsOwnNotificationsAndATapOpensItsVideo() throws Exception {
        Phone.setUp(server.baseUrl());
        Phone phone = new Phone();
        // the app runs when the pushes come
        phone.launch();
        // 12 falls inside the 8 to 22 window, so app pushes are allowed to post.
        atHour(12);
        sendAppPush("a1", "apollo://videodetail?vid=5003");
        // The first notification is awaited before the second push is sent, so the two are handled
        // one at a time.
        assertTrue(rig.await(() -> rig.posted().size() == 1, 15000));
        sendAppPush("a2", "apollo://videodetail?vid=5001");
        assertTrue(rig.await(() -> rig.posted().size() == 2, 15000));
        // each notification shows its push and its tap opens Dispatch with its own link
        List<Intent> taps = new ArrayList<>();
        for (Notification n : rig.posted()) {
            // Both notifications must use the big-image layout.
            assertEquals(R.layout.push_big_image, n.contentView.getLayoutId());
            // Inflates the RemoteViews into a throwaway FrameLayout so the shown texts can be read
            // and the image can be clicked.
            View shown = n.contentView.apply(rig.app, new FrameLayout(rig.app));
            assertEquals("Title", ((TextView) shown.findViewById(R.id.push_title)).getText().toString());
            assertEquals("Body", ((TextView) shown.findViewById(R.id.push_title_content)).getText().toString());
            // The click fires the view's pending intent, and Robolectric records the started
            // activity, which is taken next.
            shown.findViewById(R.id.big_image).performClick();
            taps.add(shadowOf(rig.app).getNextStartedActivity());
        }
        // Sorting by link makes the checks independent of the order of rig.posted(): "vid=5001"
        // sorts before "vid=5003".
        taps.sort(Comparator.comparing(Intent::getDataString));
        assertEquals(DispatchActivity.class.getName(), taps.get(0).getComponent().getClassName());
        assertEquals("apollo://videodetail?vid=5001", taps.get(0).getDataString());
        assertEquals("apollo://videodetail?vid=5003", taps.get(1).getDataString());

        // Opens the 5001 page through the Phone helper.
        Activity page = phone.open(taps.get(0));
        // Afterwards only one of the two notifications is still posted.
        assertEquals(1, rig.posted().size());
        Phone.waitFor(() -> Phone.visibleText(page).contains("Along the river at dawn"));
    }

    @Test
    public void appPushWhoseImageIsMissingStillShowsItsTitle() throws Exception {
        atHour(12);
        rig.gateway.sendPush("a4", "{\"app-id\":1001,\"mps\":{\"title\":\"t\",\"content\":\"c\"},"
                + "\"extra\":{\"handle_by_app\":\"1\",\"action\":{\"data\":\"apollo://main\",\"type\":1}},"
                + "\"content\":{\"title\":\"Title\",\"text\":\"Body\",\"imageUrl\":\"" + server.baseUrl() + "media/missing.png\"}}", false);
        // The image URL points at a file the server does not have; the notification must still
        // post, with its title and body in the standard extras.
        assertTrue(rig.await(() -> rig.posted().size() == 1, 15000));
        Notification n = rig.posted().get(0);
        assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void nothingShowsOutsideEightToTwentyTwoOrWithPushOff() throws Exception {
        // 23 is outside the window; the push reaches the app (appPushes becomes 1) but posts
        // nothing.
        atHour(23);
        sendAppPush("a2", "apollo://main");
        assertTrue(rig.await(() -> appPushes() == 1, 15000));
        atHour(12);
        // Back inside the window, the mine settings store saves push type 2 before the second push
        // is sent.
        BaseApplication.getSysCore().getAppService(MineSettingsStore.class).setPushType(2).save();
        sendAppPush("a3", "apollo://main");
        assertTrue(rig.await(() -> appPushes() == 2, 15000));
        // The condition is never true, so this simply waits 3 s to give any late notification time
        // to post; the result is ignored.
        rig.await(() -> false, 3000);
        assertEquals(0, rig.posted().size());
    }
}
