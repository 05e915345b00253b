package com.weibo.saturn.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.Loadable;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.video.model.MediaDataObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the player in these tests: the decoder (Robolectric's MediaPlayer, told
 * the length of the stand-in server's sample), the network, and the surface that the compositor
 * hands a TextureView once it is drawn.
 */
class Playback {
    /**
     * 65000 ms is the "01:05" the controller shows as the total.
     */
    static final int LENGTH_MS = 65000;

    /** A video of the stand-in server, its decoder told the sample's length; its first frame shows 40 ms in. */
    static MediaDataObject video(String baseUrl, String objectId) {
        MediaDataObject media = new MediaDataObject();
        media.objectId = objectId;
        media.mid = "m_" + objectId;
        media.name = "Sample " + objectId;
        // The oid query gives each video its own URL, so each gets its own decoder info.
        media.mp4SdUrl = baseUrl + "media/sample.mp4?oid=" + objectId;
        ShadowMediaPlayer.MediaInfo decoded = new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0);
        // The player treats this info as its first frame showing, 40 ms into playback.
        decoded.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.mp4SdUrl), decoded);
        return media;
    }

    /**
     * The app's API host and its guest-login host go to the stand-in server, through the host
     * setting ProjectConfig reads.
     */
    static void pointAppAt(String baseUrl) {
        String to = "\",\"b\":{\"uri\":\"" + baseUrl.substring(0, baseUrl.length() - 1) + "\"}}";
        BaseApplication.getSysCore().getAppService(StorageManager.class).getPreferences("project_config").edit()
                .putString("common_http_debug_hosts", "[{\"a\":\"api.example" + to + ",{\"a\":\"api.service.example" + to + "]")
                .commit();
        // Loaded after commit() so the config reads the hosts just written.
        BaseApplication.getSysCore().getAppService(ConfigProvider.class).<Loadable>getConfig(1).load();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of the given type, which decides whether playback may start.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Gives each TextureView under root its surface, as drawing it on a device does. */
    static void surfaces(View root) {
        if (root instanceof TextureView) {
            TextureView texture = (TextureView) root;
            // Each TextureView must already have its listener set, or this throws. It is handed a
            // 1080×608 surface.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfaces(((ViewGroup) root).getChildAt(i));
            }
        }
        // Idles after every call, the nested ones too, so work posted by each listener runs.
        idle();
    }

    /** The player's fast-click filter reads the wall clock: starts within 250 ms count as one tap. */
    static void pauseBetweenTaps() {
        try {
            // A real sleep, since the filter reads the wall clock and not Robolectric's; 300 ms
            // clears the 250 ms window.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run: the decoder plays on. */
    static void play(long ms) {
        // Advances the looper's clock and runs whatever falls due, so the decoder's position and
        // the shown time move on with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Depth first: returns the first match, root included, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
