package com.weibo.saturn.video;

import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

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
    static final int LENGTH_MS = 65000;

    /** A video of the stand-in server, its decoder told the sample's length. */
    static MediaDataObject video(String baseUrl, String objectId) {
        MediaDataObject media = new MediaDataObject();
        media.objectId = objectId;
        media.mid = "m_" + objectId;
        media.name = "Sample " + objectId;
        media.mp4SdUrl = baseUrl + "media/sample.mp4?oid=" + objectId;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.mp4SdUrl),
                new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        return media;
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Gives each TextureView under root its surface, as drawing it on a device does. */
    static void surfaces(View root) {
        if (root instanceof TextureView) {
            TextureView texture = (TextureView) root;
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 608);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfaces(((ViewGroup) root).getChildAt(i));
            }
        }
        idle();
    }

    /** The player's fast-click filter reads the wall clock: starts within 250 ms count as one tap. */
    static void pauseBetweenTaps() {
        try {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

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
