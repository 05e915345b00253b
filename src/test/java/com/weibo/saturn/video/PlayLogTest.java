/*
 * Checks that a finished play is uploaded as an act-log record to the app log report endpoint.
 * Each test plays a video in ListPage's first row, advances play time, then scans every uploaded
 * client_log payload for the line with act code 799 and reads its ext field. One test stops
 * playback by hand after four seconds; the other plays past the video's length.
 */
package com.weibo.saturn.video;

import android.net.ConnectivityManager;

import com.w.video.StandInServerRule;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.playback.VideoPlayHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayLogTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void stoppedPlayIsUploadedAsItsActLog() throws Exception {
        play("log1");
        Playback.play(4000);

        // Stopping ends the play and triggers the upload checked below.
        VideoPlayManager.getInstance().stopPlayback();
        JSONObject record = uploadedPlayLog();
        assertEquals("log1", record.getString("media_id"));
        assertTrue(record.getString("ext"), record.getString("ext").contains("firstframe_status:success"));
    }

    @Test
    public void aPlayWatchedToItsEndIsLoggedAsComplete() throws Exception {
        play("log2");
        // Playing one second past LENGTH_MS reaches the end, so no explicit stop is needed.
        Playback.play(Playback.LENGTH_MS + 1000);

        String ext = uploadedPlayLog().getString("ext");
        assertTrue(ext, ext.contains("firstframe_status:success|quit_status:complete|"));
    }

    private void play(String id) {
        // The app is pointed at the test server before the page and player are set up, so their
        // uploads reach it.
        Playback.pointAppAt(server.baseUrl());
        Playback.network(ConnectivityManager.TYPE_WIFI);
        InlinePlayTest.ListPage page = Robolectric.buildActivity(InlinePlayTest.ListPage.class).setup().get();
        VideoPlayHelper.playVideo(Playback.video(server.baseUrl(), id), page.first, new PlayClickListener() {
        }, true, VideoPlayManager.PlayType.NORMAL, null, false, true);
        Playback.idle();
        Playback.surfaces(page.first);
    }

    /** The app's start uploads logs of its own too: the play's is the one with act code 799. */
    private JSONObject uploadedPlayLog() throws Exception {
        JSONObject[] played = new JSONObject[1];
        // The holder array lets the lambda keep the matching record; every poll rescans all posts
        // until a 799 line turns up.
        Server.waitFor(() -> (played[0] = playLog(server.server().posted("api/app_log/report"))) != null);
        return played[0];
    }

    private static JSONObject playLog(List<Map<String, String>> posted) throws Exception {
        for (Map<String, String> upload : posted) {
            // Each upload's client_log holds one JSON object per line; a line that is not JSON
            // throws JSONException.
            for (String line : upload.get("client_log").trim().split("\n")) {
                // optString gives an empty string when act_code is missing, so those lines are
                // skipped rather than failing.
                if ("799".equals(new JSONObject(line).optString("act_code"))) {
                    return new JSONObject(line);
                }
            }
        }
        // null means no play record has been uploaded yet, which keeps waitFor polling.
        return null;
    }
}
