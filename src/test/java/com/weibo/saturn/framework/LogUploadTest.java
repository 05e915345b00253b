/*
 * Checks that log records kept in the logsdk files folder reach the report endpoint. An event and
 * a play record are queued; the local server rejects the first send with code 1 and accepts the
 * next with code 0. The test waits until two sends have arrived and the folder is empty. Both
 * requests must carry the same decoded body, holding both records.
 */
package com.weibo.saturn.framework;

import com.sina.weibo.logsdk.model.LogRecord;
import com.sina.weibo.logsdk.upload.LogUploader;
import com.weibo.saturn.framework.common.log.EventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void storedRecordsAreSentAndAFailedSendIsRetriedOnce() throws Exception {
        final List<String> sent = new CopyOnWriteArrayList<>();
        // The first send is refused; the retry is taken.
        Server server = new Server().on("/api/app_log/report", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the whole request body byte by byte until the end of the stream.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            sent.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // Only the first request gets code 1; every later one gets code 0.
            byte[] answer = (sent.size() == 1 ? "{\"code\":1}" : "{\"code\":0}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.pointAppHere();

        EventLogger.logEvent("0000", null);
        LogRecord play = new LogRecord();
        play.put("media_id", "m1");
        LogUploader.upload("play", play, true);

        final File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logsdk");
        // An empty folder shows that the accepted send removed the stored records.
        Server.waitFor(() -> sent.size() == 2 && store.list().length == 0);
        // The retry resends exactly what the refused send carried.
        assertEquals(sent.get(0), sent.get(1));
        String text = sent.get(0);
        assertTrue(text, text.contains("client_log=") && text.contains("\"act\":\"actlog\"")
                && text.contains("\"act_code\":\"0000\"") && text.contains("{\"media_id\":\"m1\",\"act\":\"play\"}"));
        server.stop();
    }
}
