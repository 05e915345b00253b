/*
 * Drives the app's DownloadManager against a local Server whose handlers hold a response open on a
 * latch. This lets the test change a download halfway through. The first test pauses a download at
 * half, resumes it with a Range request, and checks the file and its database row. The second test
 * deletes a running download and checks that the queued one then runs. Each test binds the
 * download service itself and polls the live download info with Server.waitFor, because the
 * transfers run on other threads.
 */
package com.weibo.saturn.framework;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.download.ApolloDownloadService;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDataBase;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.common.download.database.DownloadCreateResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void pausedDownloadResumesAndCompletesOnDisk() throws Exception {
        // 64 KiB is 65536 bytes, so half is 32768. A fixed seed gives the same content on every
        // run.
        final byte[] bytes = new byte[64 * 1024];
        new Random(7).nextBytes(bytes);
        final int half = bytes.length / 2;
        final CountDownLatch paused = new CountDownLatch(1);
        final AtomicReference<String> range = new AtomicReference<>();
        // The first answer stops after half the file until the test has paused; the second sends
        // the asked-for rest.
        Server server = new Server().on("/files/clip.bin", exchange -> {
            // A request without Range is the first attempt, and one with Range is the resume.
            String asked = exchange.getRequestHeaders().getFirst("Range");
            OutputStream out = exchange.getResponseBody();
            if (asked == null) {
                // The full length is declared but only half is sent. The handler then blocks until
                // the test has paused, so the client sees exactly 32768 bytes before stopping.
                exchange.sendResponseHeaders(200, bytes.length);
                out.write(bytes, 0, half);
                out.flush();
                try {
                    paused.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            } else {
                range.set(asked);
                // The start offset is read from the header: "bytes=32768-65536" gives 32768.
                int from = Integer.parseInt(asked.replaceAll("bytes=(\\d+)-.*", "$1"));
                // 206 answers the partial request with the 32768 remaining bytes.
                exchange.sendResponseHeaders(206, bytes.length - from);
                out.write(bytes, from, bytes.length - from);
            }
            exchange.close();
        });
        Application app = RuntimeEnvironment.getApplication();
        final DownloadManager downloads = bindDownloads(app);
        final String url = server.base() + "/files/clip.bin";
        final File file = new File(app.getFilesDir(), "downloads/clip.bin");

        final DownloadCreateResult created = createOnceLoaded(downloads, url, file.getPath(), "clip");
        // The test polls fields of this info object, so it relies on the manager updating that
        // same object as the download runs.
        final ApolloDownLoadInfo info = downloads.getDownloadInfo(url);
        Server.waitFor(() -> info.downloadSize == half);
        downloads.pauseDownload(created.infoId);
        Server.waitFor(() -> info.state == DownLoadState.STOP.getState());
        // The first response is released only after the pause is seen, so its connection cannot
        // finish the download.
        paused.countDown();

        downloads.resumeDownload(created.infoId);
        Server.waitFor(() -> info.state == DownLoadState.SUCCESS.getState());
        // The resume asks for a range ending at the full length, "bytes=32768-65536".
        assertEquals("bytes=" + half + "-" + bytes.length, range.get());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        List<ApolloDownLoadInfo> rows = BaseApplication.getSysCore().getAppService(DatabaseProvider.class)
                .getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad").getDownLoadDao().queryAll();
        // Resuming reuses the one task: the database holds a single row, marked SUCCESS.
        assertEquals(1, rows.size());
        assertEquals(DownLoadState.SUCCESS.getState(), rows.get(0).state);
        server.stop();
    }

    @Test
    public void deletingTheRunningDownloadLetsTheWaitingOneComplete() throws Exception {
        final byte[] bytes = new byte[64 * 1024];
        new Random(9).nextBytes(bytes);
        final CountDownLatch deleted = new CountDownLatch(1);
        // The first file stops after half until the test has deleted it; the second comes whole.
        Server server = new Server().on("/files/first.bin", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes, 0, bytes.length / 2);
            exchange.getResponseBody().flush();
            try {
                deleted.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        }).on("/files/second.bin", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        Application app = RuntimeEnvironment.getApplication();
        final DownloadManager downloads = bindDownloads(app);
        final String first = server.base() + "/files/first.bin";
        final String second = server.base() + "/files/second.bin";
        final File file = new File(app.getFilesDir(), "downloads/second.bin");

        final DownloadCreateResult created = createOnceLoaded(downloads, first, app.getFilesDir() + "/downloads/first.bin", "first");
        final ApolloDownLoadInfo running = downloads.getDownloadInfo(first);
        Server.waitFor(() -> running.downloadSize == bytes.length / 2);
        // This is created while the first task is running, so it waits in PENDING instead of
        // starting.
        downloads.createTask("video", second, file.getPath(), "second", null);
        final ApolloDownLoadInfo waiting = downloads.getDownloadInfo(second);
        Server.waitFor(() -> waiting.state == DownLoadState.PENDING.getState());

        // The delete comes before the stalled response is released, so the first download never
        // completes.
        downloads.deleteDownload(created.infoId);
        deleted.countDown();
        Server.waitFor(() -> waiting.state == DownLoadState.SUCCESS.getState());
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // Deleting removes the task from the manager, not just from the queue.
        assertEquals(null, downloads.getDownloadInfo(first));
        server.stop();
    }

    /** The download service bound as the app binds it; returns the manager that drives it. */
    private static DownloadManager bindDownloads(Application app) {
        // The service is built by Robolectric. Registering its binder means a bindService call
        // from the app for this component gets it.
        ApolloDownloadService service = Robolectric.setupService(ApolloDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApolloDownloadService.class), service.onBind(new Intent()));
        return BaseApplication.getSysCore().getAppService(DownloadManager.class);
    }

    /** Tasks can be made once the download list has loaded at the start. */
    private static DownloadCreateResult createOnceLoaded(DownloadManager downloads, String url, String path, String name)
            throws Exception {
        final AtomicReference<DownloadCreateResult> created = new AtomicReference<>();
        // createTask is retried until it reports success; a failed attempt leaves nothing behind
        // for the test to clean.
        Server.waitFor(() -> {
            created.set(downloads.createTask("video", url, path, name, null));
            return created.get().success;
        });
        return created.get();
    }
}
