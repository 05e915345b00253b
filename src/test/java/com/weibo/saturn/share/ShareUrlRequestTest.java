/*
 * Requests a video's share link through MediaActionRequests and checks the reply from the rule's
 * server. The link must arrive as a ShareLinkDate whose URL is the base URL plus share/5002.
 */
package com.weibo.saturn.share;

import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.feedrecommend.ShareLinkDate;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.framework.common.network.target.WeicoTarget;

import com.weibo.saturn.relation.RelationTestSupport;
import com.weibo.saturn.utils.MediaActionRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/**
 * The share link a video's share dialog waits for: the share host's answer arrives typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlRequestTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void shareLinkOfAVideoArrivesFromTheShareHost() throws Exception {
        RelationTestSupport.signInAt(server);
        AtomicReference<ShareLinkDate> link = new AtomicReference<>();
        // Of the three ids passed, only the last one, 5002, appears in the expected link
        // share/5002.
        MediaActionRequests.requestShareUrl(BaseApplication.getSysCore(), 1001, 1001, 5002, new WeicoTarget<ShareLinkDate>() {
            @Override
            public void onRequestSuccess(ShareLinkDate result) {
                link.set(result);
            }
        });
        // The target is called back asynchronously, so the test polls while idling the main looper
        // until the link is set.
        Server.waitFor(() -> link.get() != null);
        assertEquals(server.baseUrl() + "share/5002", link.get().getUrl());
    }
}
