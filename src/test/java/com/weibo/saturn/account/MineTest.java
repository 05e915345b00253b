package com.weibo.saturn.account;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.common.download.ApolloDownloadService;
import com.weibo.saturn.framework.common.download.DownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the pages of the account area a signed-in user reaches from it or by a link. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Phone phone = new Phone();

    @Before
    public void phone() {
        Phone.setUp(server.baseUrl());
    }

    /**
     * Each expected string is matched with contains, so lines joined with "\n" must appear next to
     * each other and in that order.
     */
    private static void waitForText(Activity page, String... texts) throws Exception {
        Phone.waitFor(() -> {
            String shown = Phone.visibleText(page);
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void mineTabShowsTheServersCountsHistoryAndFeedbackBadge() throws Exception {
        Phone.signIn("1001", "Lin Hai");
        // the server keeps one video for later and another one as a favourite for the user
        Activity main = phone.launch();
        Phone.tap(main, "我的");
        phone.settle();
        // the profile, the history row (the latest watched first), the counts, the service's unread greeting
        waitForText(main, "Lin Hai\nTravel clips, mostly by bike.\n", "Dumplings in ten minutes\nAlong the river at dawn\n",
                "还有1个未观看的视频\n");
        // The favourites count must read 1, and the feedback badge must be shown.
        assertEquals("1", ((TextView) main.findViewById(R.id.collection_video_count)).getText().toString());
        assertTrue(main.findViewById(R.id.feedback_count).isShown());
    }

    @Test
    public void theHistoryPageListsTheWatchedVideosAndDeletesTheChosenOne() throws Exception {
        Phone.signIn("1001", "Lin Hai");
        phone.launch();
        // Opens the history page directly by its link.
        Activity page = phone.open("apollo://mineAction");
        waitForText(page, "Dumplings in ten minutes\n", "Along the river at dawn\n");
        Phone.tap(page, "编辑");
        Phone.tap(page, "Dumplings in ten minutes");
        // The delete button's label carries the chosen count, here 1.
        Phone.tap(page, "删除(1)");
        Phone.waitFor(() -> server.server().posted("api/play_history/del_info").size() == 1);
        // The server must get exactly one delete POST, naming video 5003.
        assertEquals("5003", server.server().posted("api/play_history/del_info").get(0).get("media_id"));
        assertFalse(Phone.visibleText(page).contains("Dumplings in ten minutes"));
    }

    @Test
    public void aGuestsMineTabOffersTheLogin() throws Exception {
        Activity main = phone.launch();
        Phone.tap(main, "我的");
        phone.settle();
        // A guest sees no user info block, and the login label opens AccountActivity.
        assertFalse(main.findViewById(R.id.user_info_content).isShown());
        Phone.tap(main, "登录/注册");
        assertEquals("AccountActivity", phone.settle().getClass().getSimpleName());
    }

    @Test
    public void notificationsShowRepliesAndTheNewestSystemMessageWhichOpensThemAll() throws Exception {
        Phone.signIn("1002", "Mei Chen");
        phone.launch();
        Activity page = phone.open("apollo://notification");
        waitForText(page, "Lin Hai 回复了你的评论\n", "The one behind the old bridge.\n", "Which river is this?\n", "最新1\n",
                "New: download videos to watch offline.\n");
        Phone.tap(page, "New: download videos to watch offline.");
        // Tapping the newest system message opens the full system list.
        Activity system = phone.settle();
        assertEquals("SystemNotificationActivity", system.getClass().getSimpleName());
        waitForText(system, "New: download videos to watch offline.\n", "Welcome to the app.\n");
    }

    @Test
    public void theMessagesPageFromTheMineTabClosesOnBackAndOnItsOwnBackButton() throws Exception {
        Phone.signIn("1002", "Mei Chen");
        FragmentActivity main = (FragmentActivity) phone.launch();
        Phone.tap(main, "我的");
        phone.settle();
        // The first pass closes the page with the system back key, the second with the page's own
        // back button. Both must leave the back stack empty, so the second pass starts from the
        // same state.
        for (int way = 0; way < 2; way++) {
            main.findViewById(R.id.message_notification).performClick();
            phone.settle();
            waitForText(main, "Lin Hai 关注了你\n");
            if (way == 0) {
                main.onBackPressed();
            } else {
                main.findViewById(R.id.other_fragment_layout).findViewById(R.id.back).performClick();
            }
            phone.settle();
            assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
            assertFalse(Phone.visibleText(main).contains("Lin Hai 关注了你"));
        }
    }

    @Test
    public void anotherPersonsPageListsTheirComments() throws Exception {
        phone.launch();
        // The uid, nickname and avatar are all passed in the link; the avatar is served by the
        // local server.
        Activity page = phone.open("apollo://otherPersonProfile?uid=1003&nickname=Tao%20Wu&avatar="
                + server.baseUrl() + "media/avatar.png");
        // each comment with its video: length, title, author and viewers, and the day it was written
        waitForText(page, "共2条视频评论\n", "Tried it, worked.\n0′01″\nDumplings in ten minutes\nMei Chen · 300\n9月6日 19:3\n",
                "Lovely light.\n0′01″\nAlong the river at dawn\nLin Hai · 120\n9月2日 6:30\n");
    }

    @Test
    public void aTapOnADownloadPausesItAndAnotherResumesIt() throws Exception {
        Phone.signIn("1001", "Lin Hai");
        phone.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Binds a real download service, as DownloadsTest does, and gives external storage room.
        ApolloDownloadService service = Robolectric.setupService(ApolloDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApolloDownloadService.class), service.onBind(new Intent()));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        // a host that takes the download's requests and sends nothing yet
        ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        List<Socket> requests = new CopyOnWriteArrayList<>();
        // Accepts connections and keeps them open without replying, so the download stays in
        // progress. Closing the server socket makes accept throw, which ends the loop.
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    requests.add(slow.accept());
                }
            } catch (java.io.IOException closed) {
                // the test is over
            }
        });
        accept.start();
        try {
            DownloadManager downloads = BaseApplication.getSysCore().getAppService(DownloadManager.class);
            FeedItem item = new Gson().fromJson("{\"vid\":\"5002\",\"media_info\":{\"duration\":1}}", FeedItem.class);
            String url = "http://127.0.0.1:" + slow.getLocalPort() + "/media/sample.mp4";
            String file = new File(app.getFilesDir(), "pass.mp4").getPath();
            // createTask is retried until it succeeds.
            Phone.waitFor(() -> downloads.createTask("1001", url, file, "Mountain pass", item).success);
            // The download has connected once before the page opens.
            Phone.waitFor(() -> requests.size() == 1);

            Activity page = phone.open("apollo://downloading");
            waitForText(page, "Mountain pass\n", "下载中\n");
            // The first tap pauses the download and the second resumes it.
            Phone.tap(page, "Mountain pass");
            waitForText(page, "已暂停\n");
            Phone.tap(page, "Mountain pass");
            waitForText(page, "下载中\n");
            // Resuming opens a second connection to the host.
            Phone.waitFor(() -> requests.size() == 2);
        } finally {
            // Closing the server socket ends the accept thread, and closing each socket releases
            // the download still waiting on it.
            slow.close();
            for (Socket request : requests) {
                request.close();
            }
        }
    }
}
