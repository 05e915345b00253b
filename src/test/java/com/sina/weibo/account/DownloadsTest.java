/*
 * Runs the download manager against a real ApolloDownloadService bound in Robolectric and checks
 * the downloads page built on top of it. Setup signs in user 42, hands the app the service's
 * binder and gives external storage free space. Each test creates a task with createTask, waits
 * for it to reach its end state, and then opens MyDownloadActivity. row and find locate a list row
 * by its shown text so it can be clicked.
 */
package com.sina.weibo.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.account.page.MyDownloadActivity;
import com.weibo.saturn.account.page.MyDownloadingActivity;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.Server;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.common.download.ApolloDownloadService;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.common.download.database.DownloadCreateResult;
import com.weibo.saturn.video.model.MediaDataObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private DownloadManager downloads;

    /**
     * The user needs an OAuth2 object, even an empty one, alongside uid and gsid.
     */
    @Before
    public void userWithDownloadService() {
        User user = new User();
        user.setUid("42");
        user.setGsid("g42");
        user.setOauth2(new com.weibo.saturn.framework.account.model.OAuth2());
        BaseApplication.getSysCore().getAppService(com.weibo.saturn.framework.account.AccountManager.class).setCurrentUser(user);
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. Registering its binder means a bindService call from
        // the app gets this instance.
        ApolloDownloadService service = Robolectric.setupService(ApolloDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ApolloDownloadService.class), service.onBind(new Intent()));
        downloads = BaseApplication.getSysCore().getAppService(DownloadManager.class);
        // ShadowStatFs reports 1000 blocks with 500 free and 500 available, so free-space checks
        // see room for the file.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 500, 500);
    }

    /** A download of the server's sample video in the user's space, with its feed item. */
    private ApolloDownLoadInfo download(String name) throws Exception {
        // The query string makes each name its own URL, and the info is looked up again by that
        // URL below.
        String url = server.baseUrl() + "media/sample.mp4?" + name;
        FeedItem item = new Gson().fromJson("{\"vid\":\"" + name + "\",\"media_info\":{\"duration\":65}}", FeedItem.class);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp4");
        DownloadCreateResult[] created = new DownloadCreateResult[1];
        // createTask is retried until it reports success. The array exists only so the lambda can
        // keep the last result.
        Server.waitFor(() -> (created[0] = downloads.createTask("42", url, file.getPath(), name, item)).success);
        return downloads.getDownloadInfo(url);
    }

    /** The list row showing the text, as its holder's item view. */
    private static View row(View root, String text) {
        // Climbs from the matching TextView up to the view whose parent is the RecyclerView, which
        // is the row's item view. It returns null if the text is absent or has no RecyclerView
        // ancestor.
        View found = find(root, text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given one.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadedVideoPlaysAndIsDeleted() throws Exception {
        ApolloDownLoadInfo info = download("clip");
        Server.waitFor(() -> info.state == DownLoadState.SUCCESS.getState());
        // The manager drops the item it holds as the download completes: the page opens after.
        long settled = System.currentTimeMillis() + 500;
        Server.waitFor(() -> System.currentTimeMillis() > settled);
        // setup() takes the page through create, start, resume and visible, so its list can fill.
        MyDownloadActivity page = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        Server.waitFor(() -> row(root, "clip") != null);

        row(root, "clip").performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clicking the row starts a player whose mediaInfo streams the downloaded file's path.
        assertEquals(info.savePath, ((MediaDataObject) play.getSerializableExtra("mediaInfo")).streamUrl);

        // The right title button, then the row, then the delete button make up the delete path on
        // this page.
        page.findViewById(R.id.right_btn_text).performClick();
        row(root, "clip").performClick();
        page.findViewById(R.id.delete_choice_btn).performClick();
        // The manager drops the entry from its list just before it deletes the file.
        Server.waitFor(() -> downloads.getDownloadsInSpace("42").isEmpty() && !new File(info.savePath).exists());
    }

    /** With storage allowed the page asks for nothing; "保存到相册" copies the video into the album's DCIM/Camera. */
    @Test
    public void downloadedVideoIsSavedToTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApolloDownLoadInfo info = download("clip");
        Server.waitFor(() -> info.state == DownLoadState.SUCCESS.getState());
        long settled = System.currentTimeMillis() + 500;
        Server.waitFor(() -> System.currentTimeMillis() > settled);
        MyDownloadActivity page = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // The page must not ask for storage when both read and write are already granted.
        assertNull("a permission is asked for though storage is granted", shadowOf(page).getLastRequestedPermission());
        View root = page.getWindow().getDecorView();
        Server.waitFor(() -> row(root, "clip") != null);

        row(root, "clip").findViewById(R.id.restore_to_photo).performClick();
        File video = new File(info.savePath);
        // The copy is expected under DCIM/Camera with the same file name as the download.
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "Camera/" + video.getName());
        // Equal lengths mean the copy has finished, not just been created.
        Server.waitFor(() -> copy.exists() && copy.length() == video.length());
        // The same button's text then changes to 已经保存到相册.
        Server.waitFor(() -> "已经保存到相册".equals(
                ((TextView) row(root, "clip").findViewById(R.id.restore_to_photo)).getText().toString()));
    }

    /** A download whose file the server lacks fails before its size is known (-1): the page shows it at 0%, not 100%. */
    @Test
    public void aDownloadThatFailedBeforeItsSizeWasKnownShowsAtNoPercent() throws Exception {
        String url = server.baseUrl() + "media/missing.mp4";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.mp4");
        FeedItem item = new Gson().fromJson("{\"vid\":\"missing\"}", FeedItem.class);
        Server.waitFor(() -> downloads.createTask("42", url, file.getPath(), "missing", item).success);
        // The server has no such file, so the task ends in ERROR.
        Server.waitFor(() -> downloads.getDownloadInfo(url).state == DownLoadState.ERROR.getState());

        MyDownloadActivity page = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        // This is the only download, so the first download_process view found is its row.
        assertEquals("0%", ((TextView) page.findViewById(R.id.download_process)).getText().toString());
    }
}
