/*
 * Stand-in for the modified ijkplayer's disk cache (tv.danmaku.ijk.media.player.cache.WBCacheManager;
 * no registry here serves it). A video is cached as one file per cache key in the folder given to
 * createCacheManager: IjkMediaPlayer plays that file when it is there, and otherwise copies the
 * network stream into it beside the playing.
 */
package tv.danmaku.ijk.media.player.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class WBCacheManager {
    private static String cacheDir;
    private static final Set<String> loading = new HashSet<>();

    public void createCacheManager(String dir) {
        new File(dir).mkdirs();
        cacheDir = dir;
    }

    /** Returns 1 when the video of this key is wholly in the cache folder, else 0. */
    public int checkCacheExist(String dir, String key) {
        return cachedFile(dir, key) != null ? 1 : 0;
    }

    /** The cached file of this key in the folder set by createCacheManager, or null. */
    public static File cachedFile(String key) {
        return cacheDir == null ? null : cachedFile(cacheDir, key);
    }

    private static File cachedFile(String dir, String key) {
        if (dir == null || key == null || key.length() == 0) {
            return null;
        }
        File file = fileOf(dir, key);
        return file.length() > 0 ? file : null;
    }

    private static File fileOf(String dir, String key) {
        return new File(dir, key.replace('/', '_'));
    }

    /** Copies the video at this http(s) url into the cache under key, on a thread of its own. */
    public static void store(final String url, final String key) {
        final String dir = cacheDir;
        if (dir == null || key == null || key.length() == 0 || !url.startsWith("http")) {
            return;
        }
        synchronized (loading) {
            if (!loading.add(key)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = fileOf(dir, key + ".part");
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[16384];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    part.renameTo(fileOf(dir, key));
                } catch (Exception e) {
                    part.delete();
                } finally {
                    synchronized (loading) {
                        loading.remove(key);
                    }
                }
            }
        }, "video-cache").start();
    }
}
