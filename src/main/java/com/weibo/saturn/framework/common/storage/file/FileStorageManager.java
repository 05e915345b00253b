/*
 * Stores preferences and Java-serialized objects for the app, with the objects placed under its
 * external files directory at data/<strategy>/<passbook or alluser>/<key or default>/<fileName>.
 * fileFor builds that path after checking that storage is mounted and has room, and both
 * loadUserObject and saveUserObject go through it. clearCache works on the same tree on a
 * background executor. It empties temp, drops expired entries older than seven days, and wipes
 * limit when it grows past 300 MiB, all through the shared walkFiles traversal.
 */
package com.weibo.saturn.framework.common.storage.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.framework.account.PassbookProvider;
import com.weibo.saturn.framework.common.storage.StorageManager;
import com.weibo.saturn.framework.exception.ExternalStorageUnavailableException;
import com.weibo.saturn.framework.exception.NoFreeSpaceException;
import com.weibo.saturn.utils.FileUtils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileStorageManager implements StorageManager {
    /**
     * Source of both the SharedPreferences files and the external files directory from which every
     * object path is built.
     */
    private Context context;

    public FileStorageManager(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences getPreferences(String name) {
        // Not scoped by user, so this returns the same file as getUserPreferences with a null
        // provider and the same name.
        SharedPreferences settings = context.getSharedPreferences(
                name,
                Context.MODE_APPEND);
        return settings;
    }

    @Override
    public SharedPreferences getUserPreferences(String key, PassbookProvider passbookProvider) {
        String preferenceName = userScopedName(key, passbookProvider);
        SharedPreferences settings = context.getSharedPreferences(
                preferenceName,
                Context.MODE_APPEND);
        return settings;
    }

    /**
     * Example: passbook "u1" and name "settings" give "u1_settings". With no provider the name is
     * returned unchanged.
     */
    private static String userScopedName(String originName, PassbookProvider passbookProvider) {
        if (passbookProvider != null) {
            return passbookProvider.getPassbook() + "_" + originName;
        }
        return originName;
    }

    /**
     * A strategy that matches no branch, including null, is stored under temp, which every
     * clearCache empties.
     */
    private static String strategyDirName(STRATEGY strategy) {
        if (strategy == STRATEGY.TEMP) {
            return "temp";
        } else if (strategy == STRATEGY.EXPIRED) {
            return "expired";
        } else if (strategy == STRATEGY.LIMIT) {
            return "limit";
        } else if (strategy == STRATEGY.KEEP) {
            return "keep";
        } else {
            return "temp";
        }
    }

    private static String userDirName(PassbookProvider passbookProvider) {
        if (passbookProvider != null) {
            return passbookProvider.getPassbook();
        }
        return "alluser";
    }

    private static String nameOrDefault(String name) {
        return TextUtils.isEmpty(name) ? "default" : name;
    }

    /**
     * Example: with external files dir "/x/files" and LIMIT this gives "/x/files/data/limit/". The
     * trailing slash matters because callers append the user directory directly.
     */
    private String strategyDir(STRATEGY strategy) {
        return externalFilesPath()
                + dataDirName() + "/"
                + strategyDirName(strategy) + "/";
    }

    // 传入的Name是key,作为文件夹名称, 传入的fileName是存储的实际文件名
    public File fileFor(PassbookProvider passbookProvider, String name, String fileName, STRATEGY strategy) throws IOException {
        // These checks run on every lookup, loads included, so a read also fails when storage is
        // unmounted or low. Both checked exceptions are wrapped so callers handle only
        // IOException.
        try {
            checkExternalStorage();
            checkFreeSpace();
        } catch (NoFreeSpaceException e) {
            throw new IOException(e);
        } catch (ExternalStorageUnavailableException e) {
            throw new IOException(e);
        }
        String strategyDirName = strategyDir(strategy);
        String userDirName = userDirName(passbookProvider);
        String nameDirName = nameOrDefault(name);
        // Example: passbook "u1", empty name, fileName "a.bin" and KEEP resolve to
        // .../data/keep/u1/default/a.bin.
        return new File(strategyDirName + userDirName + "/" + nameDirName + "/", fileName);
    }

    @Override
    public <T> T loadObject(String key, String fileName, STRATEGY strategy, ClassLoader classLoader)
            throws IOException, ClassNotFoundException {
        // A null provider makes the object land in the shared alluser directory.
        return loadUserObject(null, key, fileName, strategy, classLoader);
    }

    @Override
    public <T> T loadUserObject(PassbookProvider passbookProvider, String key, String fileName, STRATEGY strategy,
                                ClassLoader classLoader)
            throws IOException, ClassNotFoundException {
        File path = fileFor(passbookProvider, key, fileName, strategy);
        // A missing file surfaces as FileNotFoundException from the FileInputStream. The unchecked
        // cast means a wrong T only fails where the caller assigns the result.
        try (FileInputStream fis = new FileInputStream(path);
             ObjectInputStream ois = new ClassLoaderObjectInputStream(fis, classLoader)) {
            @SuppressWarnings("unchecked")
            T object = (T) ois.readObject();
            return object;
        }
    }

    @Override
    public void saveUserObject(Object object, PassbookProvider passbookProvider, String key, String fileName,
                               STRATEGY strategy) throws IOException {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            // fileFor repeats both checks, so they run twice per save.
            checkExternalStorage();
            File path = fileFor(passbookProvider, key, fileName, strategy);
            checkFreeSpace();
            // Any previous file is removed, and missing parent directories are created before the
            // stream is opened.
            if (path.exists()) {
                path.delete();
            }
            File parent = path.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            if (!path.exists()) {
                path.createNewFile();
            }
            fos = new FileOutputStream(path);
            os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.flush();
            fos.flush();
        } catch (ExternalStorageUnavailableException e) {
            throw new IOException(e);
        } catch (IOException e) {
            throw e;
        } catch (NoFreeSpaceException e) {
            throw new IOException(e);
        } finally {
            // Runs on success and failure alike, closing the object stream before the file stream
            // beneath it.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(fos);
        }
    }

    private String externalFilesPath() {
        File file = context.getExternalFilesDir(null);
        return file.getPath();
    }

    public void checkFreeSpace() throws NoFreeSpaceException {
        File f = context.getExternalFilesDir(null);
        long usableSpace = f.getUsableSpace();
        // 2 * 1024 * 1024 = 2,097,152 bytes. Anything below that is rejected.
        if (usableSpace < 2 * 1024 * 1024) {
            throw new NoFreeSpaceException(
                    "The SD card usable space not enough! size:" + usableSpace);
        }
    }

    public void checkExternalStorage() throws ExternalStorageUnavailableException {
        String externalStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED passes, so a read-only mount is treated as unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            throw new ExternalStorageUnavailableException("SD Card not mounted!");
        }
    }

    @Override
    public void clearCache() {
        // Returns at once. Deletion happens later on the executor thread.
        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                clearAll();
            }
        });
    }

    private void clearAll() {
        // KEEP is never touched. Expired and limited are cleared without force, so only the age
        // and size rules apply.
        clearTemp();
        clearExpired(false);
        clearLimited(false);
    }

    private void clearTemp() {
        String dirName = strategyDir(STRATEGY.TEMP);
        File dir = new File(dirName);
        deleteRecursively(dir);
    }

    // 超过七天的清理掉
    private void clearExpired(boolean force) {
        String dirName = strategyDir(STRATEGY.EXPIRED);
        File tempDir = new File(dirName);
        walkFiles(tempDir, new FileCallback() {
            @Override
            public void accept(File file) {
                // The limit is 7 × 24 × 3600 × 1000 = 604,800,000 ms. Directories reach this
                // callback only after they are emptied, and then go only if their own modification
                // time is old enough.
                long delta = System.currentTimeMillis() - file.lastModified();
                if (force || (delta > 7L * 24L * 3600L * 1000L)) {
                    file.delete();
                }
            }
        });
    }

    // 超过300MB清理掉
    private void clearLimited(boolean force) {
        String dirName = strategyDir(STRATEGY.LIMIT);
        File dir = new File(dirName);
        long size = sizeOf(dir);
        // 300 × 1024 × 1024 = 314,572,800 bytes. Past that, the whole limit tree is deleted, not
        // just the oldest files.
        if (force || (size > 300L * 1024L * 1024L)) {
            deleteRecursively(dir);
        }
    }

    /**
     * Post-order traversal: children are handled before their directory, so a directory is passed
     * to the callback only once it has become empty. Missing or non-writable entries are skipped
     * with their contents, and the starting directory itself never reaches the callback.
     */
    private boolean walkFiles(File file, FileCallback callback) {
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return true;
        }
        for (File child : files) {
            if (!child.exists() || !child.canWrite()) { //如果文件不存在或者不可写
                continue;
            }
            if (child.isDirectory()) {
                boolean ret = walkFiles(child, callback);
                if (ret) {
                    callback.accept(child);
                }
            } else {
                callback.accept(child);
            }
        }
        // 删除完子文件后,如果没有子文件返回true
        files = file.listFiles();
        return files == null || files.length == 0;
    }

    public interface FileCallback {
        void accept(File file);
    }

    /**
     * Deletes everything below the directory but keeps the directory itself.
     */
    private void deleteRecursively(File file) {
        walkFiles(file, new FileCallback() {
            @Override
            public void accept(File file) {
                file.delete();
            }
        });
    }

    private long sizeOf(File directory) {
        if (directory == null) {
            return 0;
        }
        // A missing path is not a directory and falls here, where length() reports zero.
        if (!directory.isDirectory()) {
            return directory.length();
        }
        // sanity check
        if (!directory.exists()) {
            return 0;
        }
        long size = 0;
        File[] files = directory.listFiles();
        // Empty or unlistable directories count as zero bytes.
        if (files == null || files.length < 1) {
            return 0;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else if (file.isDirectory()) {
                size += sizeOf(file);
            }
        }
        return size;
    }

    private String dataDirName() {
        // Leading slash because getPath() carries no trailing separator.
        return "/data";
    }
}
